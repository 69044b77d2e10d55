package io.velbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartMenuActivityTest {

    static View tile(StartMenuActivity activity, int textId) {
        GridLayout grid = activity.findViewById(R.id.gridLayout);
        String text = activity.getString(textId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) grid.getChildAt(i);
            TextView label = tile.findViewById(R.id.startActivityElementTextView);
            if (text.contentEquals(label.getText())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + text);
    }

    @Test
    public void startShowsTilesAndSettingsTileOpensSettings() {
        StartMenuActivity activity = Robolectric.setupActivity(StartMenuActivity.class);
        assertTrue(tile(activity, R.string.start_screen_settings).performClick());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertTrue(settings.getFragmentManager().findFragmentById(android.R.id.content).isAdded());
    }
}
