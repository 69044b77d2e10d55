/*
 * Opens SettingsActivity with a fake installed package and checks the preference screen. The link
 * to an app that is installed with a launcher activity is removed while the other links stay, and
 * the version title is shown. Ticking showRingtonesFolderCheckBox creates a .nomedia file in the
 * ringtones folder and ticking it again removes it. contactUs starts a mailto: ACTION_SENDTO
 * intent. position and click reach preferences through the fragment's ListView, the way a tap
 * would.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.media.StorageDirs;
import io.velbevio.R;
import io.velbevio.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Searches the list's items by preference key. A missing key fails the test instead of
     * returning an index.
     */
    private static int position(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((android.preference.Preference) list.getItemAtPosition(i)).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void click(ListView list, String key) {
        int i = position(list, key);
        // Idling the main looper runs the work the click posted, so the assertions that follow see
        // its effect.
        list.performItemClick(null, i, list.getItemIdAtPosition(i));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsHideInstalledAppsToggleNomediaAndMailUs() {
        // io.flotty is installed with a launcher activity: its link goes, the others stay
        PackageInfo flotty = new PackageInfo();
        flotty.packageName = "io.flotty";
        flotty.applicationInfo = new android.content.pm.ApplicationInfo();
        flotty.applicationInfo.packageName = "io.flotty";
        ActivityInfo main = new ActivityInfo();
        main.packageName = "io.flotty";
        main.name = "io.flotty.Main";
        flotty.activities = new ActivityInfo[]{main};
        // Installs the package, and the resolve info below makes its launcher intent resolve;
        // together they describe an installed, launchable app.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flotty);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("io.flotty");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = main;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, info);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertNull(fragment.findPreference("flottyApp"));
        assertNotNull(fragment.findPreference("stellioApp"));
        assertNotNull(fragment.findPreference("widgets"));
        assertNotNull(fragment.findPreference("inspiryApp"));
        assertEquals(activity.getString(R.string.setting_screen_version_app) + " 1.7.1",
                fragment.findPreference("version").getTitle().toString());

        ListView list = fragment.getView().findViewById(android.R.id.list);
        File nomedia = new File(StorageDirs.getRingtonesDir(), ".nomedia");
        // mkdirs returns true only when it creates the folder, so the folder must not exist yet.
        assertTrue(StorageDirs.getRingtonesDir().mkdirs());
        click(list, "showRingtonesFolderCheckBox");
        assertTrue(nomedia.exists());
        // a change of another, non-boolean key leaves the file alone
        fragment.getPreferenceManager().getSharedPreferences().edit().putString("other", "x").commit();
        assertTrue(nomedia.exists());
        click(list, "showRingtonesFolderCheckBox");
        assertFalse(nomedia.exists());

        click(list, "contactUs");
        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The URI carries no address; the address travels in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{activity.getString(R.string.setting_screen_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
