package app.premium;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.velbevio.App;
import io.velbevio.buyActivity.BuyActivity;

/**
 * Counts the free user's actions (crop, set as ringtone, contact ringtone) per day against the
 * limit_max_ringtones_a_day setting. A premium user is never counted nor stopped.
 */
public final class FreeActionCounter {

    /**
     * Returns true when the action must not run: the day's free actions are used up, and the
     * purchase screen has been opened instead. Otherwise counts the action and returns false.
     */
    public static boolean canUseFreeAction(Activity activity) {
        SharedPreferences prefs = App.getSharedPref();
        if (prefs.getBoolean("velbevio_license_bought", false)) {
            return false;
        }
        // With the key missing the limit is 0, so every action opens the purchase screen.
        long limit = App.requireRemoteConfig().getLong("limit_max_ringtones_a_day");
        // Day key in the default time zone. Locale.US keeps the digits ASCII whatever the device
        // language.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(DiscountPeriod.INSTANCE.currentTimeMillis()));
        // a new day starts the count again
        int count = today.equals(prefs.getString("free_actions_day", null)) ? prefs.getInt("free_actions_count", 0) : 0;
        // The check comes before the count rises. With a limit of 3, actions one to three pass and
        // the fourth opens the purchase screen.
        if (count >= limit) {
            activity.startActivity(new Intent(activity, BuyActivity.class));
            return true;
        }
        prefs.edit().putString("free_actions_day", today).putInt("free_actions_count", count + 1).apply();
        return false;
    }
}
