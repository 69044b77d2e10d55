/*
 * Shows the app's settings screen from XML and reacts to changes on it. onCreate removes entries
 * for other apps that are already installed, sets the version title and starts listening to the
 * default preference file, while onDestroy stops listening through App.sharedPref. A click on the
 * contact entry opens an email composer. Changes to the ringtones folder checkbox create or delete
 * a .nomedia file in the ringtones directory.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import app.media.StorageDirs
import io.velbevio.App
import io.velbevio.R
import java.io.File
import java.io.IOException

class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val packageManager = App.instance.packageManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preference_settings)

        // Preference keys mapped to the package names of the apps they point to.
        val appsMap = hashMapOf(
            "stellioApp" to "io.stellio.music",
            "widgets" to "com.widgets.music",
            "flottyApp" to "io.flotty",
            "inspiryApp" to "app.inspiry"
        )

        // A package counts as installed when it has a launch intent; for each such package, the
        // preference with the matching key is removed from settingsScreen. The casts throw if
        // either key is missing from the XML.
        appsMap.filter {
            packageManager.getLaunchIntentForPackage(it.value) != null
        }.forEach {
            val preferenceScreen = findPreference("settingsScreen") as PreferenceScreen
            preferenceScreen.removePreference(findPreference(it.key) as Preference)
        }

        val preferenceVersion = findPreference("version") as Preference

        // The title is the localized label followed by a space and a fixed version text.
        preferenceVersion.title = App.instance.resources
            .getString(R.string.setting_screen_version_app) +
                " 1.7.1"

        // packageName plus _preferences is the default file that PreferenceFragment writes to, so
        // checkbox changes reach this listener.
        val sharedPreferences: SharedPreferences =
            App.instance.getSharedPreferences(
                App.instance.packageName + "_preferences",
                Context.MODE_PRIVATE
            )

        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        App.sharedPref.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onPreferenceTreeClick(preferenceScreen: PreferenceScreen?, preference: Preference?): Boolean {
        // Compared case-sensitively; a null preference yields false here.
        if (preference?.key.equals("contactUs", false)) {
            // SENDTO with a bare mailto: URI targets only email apps, and the address comes from a
            // string resource.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(resources.getString(R.string.setting_screen_email)))
            startActivity(emailIntent)
        }
        // Returning false lets the default click handling continue for every key.
        return false
    }

    override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        s: String?
    ) {
        // Only the ringtones folder checkbox is read; a null preferences gives null, which does
        // nothing.
        if (s != "showRingtonesFolderCheckBox") return
        val visible: Boolean? = preferences?.getBoolean(s, false)

        visible?.let {
            if (it) {
                // A checked box creates .nomedia, which media scanners take as a sign to skip the
                // folder.
                val file = File(StorageDirs.instance.getRingtonesDir(), ".nomedia")
                if (!file.exists())
                    // The file is created only if the same key, read again from the preference
                    // file with this fixed name, is also true; an existing file is left alone.
                    if (App.instance.getSharedPreferences("io.velbevio_preferences", Context.MODE_PRIVATE)
                            .getBoolean("showRingtonesFolderCheckBox", false))
                        try {
                            file.createNewFile()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
            } else {
                // Turning the checkbox off removes the ".nomedia" file, showing the folder again.
                val file = File(StorageDirs.instance.getRingtonesDir(), ".nomedia")
                // The result of delete is ignored, so a failed delete leaves the file in place
                // without notice.
                if (file.exists()) {
                    try {
                        file.delete()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
}
