/*
 * Checks that the app-wide analytics manager records a crop event and a click event by reading
 * what was logged under the FirebaseAnalytics tag through Robolectric's ShadowLog. The expected
 * lines list each event's parameters by key in alphabetical order.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import app.model.AnalyticsCropData;
import io.velbevio.App;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void cropAndClickAreLoggedWithTheirParameters() {
        // Clears earlier entries so that only this test's two events are compared, in the order
        // they were logged.
        ShadowLog.clear();
        // as GaldeLinService logs a crop
        App.analyticsManager.logCropSong(new AnalyticsCropData("Song", "Artist", 42L, "mp3", 10, 90, 3, 0));
        App.analyticsManager.logClick("SongListActivity", 7);
        List<String> events = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of(
                "event start_crop_song artist=Artist duration=42 end_percent=90 format=mp3 smooth_duration=3 start_percent=10 title=Song",
                "event click value=7 where=SongListActivity"), events);
    }
}
