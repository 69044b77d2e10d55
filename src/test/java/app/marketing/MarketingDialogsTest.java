/*
 * Drives the start-screen marketing flow against a local DialogsServer stub. serve writes a
 * dialogs.json and an image into a temporary folder and starts the server. start points the
 * velbevio.dialogs.url system property at a URL and launches StartMenuActivity. The tests check
 * which dialog is chosen, which view, click and feedback reports reach the server, and when the
 * rating dialog appears according to session_count in the RatingDialog preferences. setUp finds a
 * local URL with nothing listening, and tearDown stops the server and restores the property.
 */
package app.marketing;

import static io.velbevio.SongListsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import io.velbevio.App;
import io.velbevio.R;
import io.velbevio.StartMenuActivity;
import io.velbevio.stubs.DialogsServer;

@RunWith(RobolectricTestRunner.class)
public class MarketingDialogsTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    // Dialog 1 wants a Russian-group language, so it never fits the test's English device.
    static final String RUSSIAN_ONLY = "{\"id\":1,\"title\":\"Ru\",\"img\":\"\",\"text\":\"t\",\"button_text\":\"b\","
            + "\"depends\":{\"lang\":[\"ru\"]}}";
    /**
     * Its depends block sets only a version range, so unlike dialog 1 it has no language condition
     * and fits the test device.
     */
    static final String FITTING = "{\"id\":2,\"title\":\"Promo\",\"img\":\"promo.png\",\"text\":\"<b>New</b>\","
            + "\"button_text\":\"Open\",\"button_url\":\"https://example.org/app\",\"depends\":{\"version\":\"[1;-1]\"}}";

    DialogsServer server;
    String deadUrl;

    /**
     * Read once per test instance so tearDown can restore the earlier value, or clear the property
     * when it was unset.
     */
    private final String defaultUrl = System.getProperty("velbevio.dialogs.url");

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port. Closing the socket right away leaves deadUrl
        // pointing where nothing listens, so requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadUrl = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        if (defaultUrl == null) System.clearProperty("velbevio.dialogs.url");
        else System.setProperty("velbevio.dialogs.url", defaultUrl);
    }

    void serve(String... items) throws Exception {
        File json = folder.newFile("dialogs.json");
        // Wraps the given JSON objects in an items array.
        Files.write(json.toPath(), ("{\"items\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
        // The image sits beside dialogs.json so the FITTING dialog's img can be fetched; the first
        // test checks that it lands in the activity's files directory.
        Files.write(folder.newFile("promo.png").toPath(), new byte[]{1, 2, 3});
        server = new DialogsServer(json, 0).start();
    }

    static StartMenuActivity start(String url) {
        // The property is set before setup so the activity's start-up sees the chosen URL.
        System.setProperty("velbevio.dialogs.url", url);
        return Robolectric.buildActivity(StartMenuActivity.class).setup().get();
    }

    static SharedPreferences ratingPrefs() {
        return App.instance.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE);
    }

    /** A started activity whose own start-up rating count has run, with that count cleared. */
    static StartMenuActivity host(String url) throws InterruptedException {
        StartMenuActivity activity = start(url);
        // Waits for the activity's own start-up to raise session_count to 2 before clearing.
        // Otherwise that asynchronous update could land after the clear and skew the counts later
        // tests rely on.
        await(() -> ratingPrefs().getInt("session_count", 1) == 2);
        ratingPrefs().edit().clear().commit();
        return activity;
    }

    @Test
    public void startShowsTheFittingDialogAndReportsViewAndClick() throws Exception {
        serve(RUSSIAN_ONLY, FITTING);
        StartMenuActivity activity = start(server.url());
        MarketingDialogFragment dialog = await(() ->
                (MarketingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MarketingDialog"));
        // Dialog 1 is skipped for its language rule, so dialog 2 is the one shown.
        assertEquals(2, dialog.data.id);
        assertTrue(new File(activity.getFilesDir(), "promo.png").exists());
        Map<String, String> view = await(() -> server.received("views").isEmpty() ? null : server.received("views").get(0));
        assertEquals("2", view.get("dialog_id"));
        assertEquals("YOUR_LOCK_KEY", view.get("lock"));

        // performClick returns true only when a click listener is attached.
        assertTrue(dialog.getView().findViewById(R.id.textNext).performClick());
        Map<String, String> click = await(() -> server.received("clicks").isEmpty() ? null : server.received("clicks").get(0));
        assertEquals("2", click.get("dialog_id"));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/app", opened.getDataString());
        // Showing a marketing dialog keeps the rating dialog from appearing on the same start.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
    }

    @Test
    public void withNoFittingDialogOrNoServerTheRatingDialogShowsOnTheThirdStart() throws Exception {
        serve(RUSSIAN_ONLY);
        // First start with no reachable server; session_count reaches 2.
        start(deadUrl);
        await(() -> ratingPrefs().getInt("session_count", 1) == 2);
        // Second start with only an unfitting dialog; the count reaches 3 and no rating dialog
        // appears yet.
        start(server.url());
        await(() -> ratingPrefs().getInt("session_count", 1) == 3);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        // The third start finds no server and falls back to the cached, unfitting dialog.
        start(deadUrl);
        // On the third start the rating dialog shows, and session_count then restarts at 1.
        Dialog rating = await(() -> ShadowDialog.getLatestDialog() instanceof RatingDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(rating.isShowing());
        assertEquals(1, ratingPrefs().getInt("session_count", 0));
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerSendFeedback() throws Exception {
        serve(RUSSIAN_ONLY);
        StartMenuActivity activity = host(deadUrl);
        System.setProperty("velbevio.dialogs.url", server.url());
        // With these arguments each showRatingDialog call shows the dialog at once, which both
        // ratings below rely on.
        MarketingDialogController controller = new MarketingDialogController(activity, App.getPreferences(), 1,
                new AppDataSupplier(activity), 1, 7200, 2);

        controller.showRatingDialog();
        ((RatingDialog) ShadowDialog.getLatestDialog()).ratingBar.setRating(5f);
        assertEquals("market://details?id=io.velbevio", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        controller.showRatingDialog();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // Three stars swap the rating bar for the feedback form.
        dialog.ratingBar.setRating(3f);
        assertEquals(View.VISIBLE, dialog.feedbackInput.getVisibility());
        assertEquals(View.GONE, dialog.ratingBar.getVisibility());
        dialog.feedbackInput.setText(" Too quiet ");
        dialog.emailInput.setText("me@example.org");
        dialog.feedbackSubmitButton.performClick();
        Map<String, String> feedback = await(() -> server.received("feedback").isEmpty() ? null : server.received("feedback").get(0));
        // The feedback text is expected trimmed, and the rating arrives as the float's string
        // form, 3.0.
        assertEquals("Too quiet", feedback.get("feedback"));
        assertEquals("me@example.org", feedback.get("email"));
        assertEquals("3.0", feedback.get("rating"));
        // Submitting feedback reports to the server only; no activity is started.
        assertTrue(Shadows.shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void oneRatingConfigServesEachDialogBuiltFromIt() throws Exception {
        StartMenuActivity activity = host(deadUrl);
        RatingDialog.RatingConfig config = new RatingDialog.RatingConfig(activity);
        // With a threshold of 5, a rating of 3 leads to feedback and 5 leads to the store.
        config.minRating = 5f;
        // Each pass builds a fresh dialog from the same config. This shows that rating and
        // cancelling one dialog leaves the shared config working for the next.
        for (int i = 0; i < 2; i++) {
            RatingDialog dialog = new RatingDialog(activity, config);
            dialog.show();
            dialog.ratingBar.setRating(3f);
            assertEquals(View.VISIBLE, dialog.feedbackInput.getVisibility());
            dialog.feedbackCancelButton.performClick();
        }
        for (int i = 0; i < 2; i++) {
            RatingDialog dialog = new RatingDialog(activity, config);
            dialog.show();
            dialog.ratingBar.setRating(5f);
            // A rating at the threshold dismisses the dialog and opens the store.
            assertFalse(dialog.isShowing());
            assertEquals("market://details?id=io.velbevio", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void dialogsAreAskedForInTheDeviceLanguageWithoutItsRegion() {
        // en-GB is cut to en: only the language part reaches the query string.
        assertTrue(new DialogApi(1, "en-GB").dialogUrl.endsWith("/api/dialogs/?app_id=1&lang=en"));
        assertTrue(new DialogApi(1, "ru").dialogUrl.endsWith("/api/dialogs/?app_id=1&lang=ru"));
    }

    @Test
    public void neverStopsTheRatingDialogForGood() throws Exception {
        StartMenuActivity activity = host(deadUrl);
        MarketingDialogController controller = new MarketingDialogController(activity, App.getPreferences(), 1,
                new AppDataSupplier(activity));
        // With the default arguments the first two calls show nothing, and only the third shows
        // the dialog.
        controller.showRatingDialog();
        controller.showRatingDialog();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        controller.showRatingDialog();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        // After the negative button closes the dialog, six more calls show nothing new, so the
        // shown count stays at 1.
        dialog.negativeButton.performClick();
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 6; i++) controller.showRatingDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
