package io.velbevio;

import android.app.Activity;
import android.os.Bundle;

import app.settings.SettingsFragment;

/**
 * Plain host of the settings fragment, opened from the start screen's Settings tile.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second one.
        if (savedInstanceState == null) {
            // This is the platform fragment manager, so SettingsFragment must be a platform
            // Fragment.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
