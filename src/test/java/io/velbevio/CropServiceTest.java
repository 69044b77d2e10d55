/*
 * Drives the cropping service end to end under Robolectric. Each test builds CropData requests the
 * way the crop screen would and starts the service with them. It usually releases the queue by
 * firing the rewarded-ad-opened callback, then waits until the service stops itself. It then
 * checks the rendered MP3 files in the ringtones folder, the audio rows in the fake MediaStore,
 * and what the listener, toasts and notifications received. The ready and progress lists collect
 * listener callbacks for every helper, and setUp gives each test a fresh provider database, the
 * storage folders and an empty source-usage map.
 */
package io.velbevio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.audio2.AudioCombiner;
import app.main.AdOpenedListener;
import app.media.StorageDirs;
import app.model.CropData;
import app.model.Song;
import app.model.TrackSnapshot;
import app.player.events.StateListener;
import app.ringtone.RingtoneCache;
import app.song.adapter.SongAdapter;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.velbevio.ringtonesScreen.RingtonesActivity;

@RunWith(RobolectricTestRunner.class)
public class CropServiceTest {
    /**
     * Public Music folder where every test writes its source WAV and MP3 files; set in setUp.
     */
    File music;
    /**
     * Songs handed to onSoundReady, in arrival order; a copy-on-write list because callbacks can
     * come from the render thread while the test thread reads.
     */
    final List<Song> ready = new CopyOnWriteArrayList<>();
    /**
     * Percentages passed to onProgress, in order; tests check its last value and its length.
     */
    final List<Integer> progress = new CopyOnWriteArrayList<>();
    /**
     * Run once, just before the first progress value is recorded; null means nothing extra
     * happens.
     */
    Runnable onFirstProgress;

    @Before
    public void setUp() {
        // Storage permissions are granted first so the service and screens can read the sources
        // and write into the shared folders.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creates a new in-memory database for the fake MediaStore and contacts providers, so rows
        // from an earlier test never carry over.
        FakeProviders.register();
        // the device's Ringtones folder
        StorageDirs.getRingtonesDir().getParentFile().mkdirs();
        music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // The usage map is static, so it is cleared here; tests later assert it empty to show a
        // crop session released its source copy.
        RingtoneCache.fileUsageCounts.clear();
    }

    /** A 440 Hz tone of the given whole seconds, at about a third of full scale. */
    File wav(String name, int seconds) throws Exception {
        // One amplitude entry per whole second, e.g. 4 seconds gives four entries of 0.366.
        double[] amplitudes = new double[seconds];
        java.util.Arrays.fill(amplitudes, 0.366);
        return TestAudio.wav(new File(music, name), amplitudes);
    }

    /** What the crop screen's Crop button sends: the whole track from 0 s, cropSeconds long. */
    CropData crop(String title, int songSeconds, double cropSeconds) throws Exception {
        return crop(wav(title + ".wav", songSeconds), title, songSeconds, cropSeconds);
    }

    /**
     * Builds the request for a given source file, so MP3 or pre-copied sources can be used as well
     * as fresh WAVs.
     */
    CropData crop(File source, String title, double songSeconds, double cropSeconds) {
        String uri = Uri.fromFile(source).toString();
        CropData data = new CropData();
        // The Song's duration is in milliseconds, taken from songSeconds; its id is 0 and its
        // artist is fixed.
        data.cropFile = new Song(0, title, "Artist", (long) (songSeconds * 1000), uri, "", source.getPath(), null);
        // Crop length in milliseconds: a cropSeconds of 2.5 gives 2500, which is the duration the
        // ready song must report.
        data.duration = (long) (cropSeconds * 1000);
        data.fileName = source.getName();
        // Extension after the last dot, e.g. Tune.mp3 gives mp3; a name without a dot gives the
        // whole name, since lastIndexOf returns -1.
        data.formatSong = source.getName().substring(source.getName().lastIndexOf('.') + 1);
        // A single track snapshot; the rendered length is expected to equal cropSeconds.
        data.arraySongForFx.add(new TrackSnapshot(uri, 0.0, 0.0, cropSeconds, 100f));
        return data;
    }

    /** The WAV as an MP3 with a cover image in its tag. */
    static File mp3WithCover(File wav, byte[] cover) {
        // The MP3 is written next to the WAV under the same name with the extension swapped, then
        // the cover goes into its tag so the crop can be checked for copying it.
        File mp3 = TestAudio.mp3(wav, new File(wav.getPath().replace(".wav", ".mp3")));
        CoverImageData.writeTrackCoverImageToTag(mp3.getPath(), cover);
        return mp3;
    }

    /**
     * Starts the service once per request: the first builds and creates it, later ones reuse the
     * same controller with a new intent, so all requests queue on one service instance.
     */
    ServiceController<GaldeLinService> start(CropData... crops) {
        ServiceController<GaldeLinService> c = null;
        for (CropData data : crops) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaldeLinService.class).putExtra("cropData", data);
            c = c == null ? Robolectric.buildService(GaldeLinService.class, intent).create() : c.withIntent(intent);
            c.startCommand(0, 1);
        }
        // The listener is attached only after every request has been delivered.
        c.get().setListener(listener());
        return c;
    }

    /**
     * Adapts the service callbacks into the shared ready and progress lists.
     */
    GaldeLinService.CropListener listener() {
        return new GaldeLinService.CropListener() {
            @Override
            public void onSoundReady(Song song) {
                ready.add(song);
            }

            @Override
            public void onProgress(int i) {
                // The hook fires only while progress is still empty, so it runs at most once per
                // test even though many percentages arrive.
                if (progress.isEmpty() && onFirstProgress != null) onFirstProgress.run();
                progress.add(i);
            }
        };
    }

    /**
     * Polls until the service has stopped itself, then calls SongListsTest.idle before the test
     * reads results.
     */
    static void awaitStop(ServiceController<GaldeLinService> c) throws InterruptedException {
        SongListsTest.await(() -> shadowOf(c.get()).isStoppedBySelf());
        SongListsTest.idle();
    }

    /**
     * Reads every audio row of the fake MediaStore straight from its database, ordered by _id so
     * index 0 is the earliest insert.
     */
    static List<ContentValues> rows() {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor c = FakeProviders.db.rawQuery("select * from audio order by _id", null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(c, v);
                rows.add(v);
            }
        }
        return rows;
    }

    static File[] mp3s() {
        // listFiles returns null when the folder is absent or unreadable; that becomes an empty
        // array so counts read 0.
        File[] files = StorageDirs.getRingtonesDir().listFiles((d, n) -> n.endsWith(".mp3"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void cropWaitsForTheAdThenRendersRegistersAndReportsProgress() throws Exception {
        // Arbitrary bytes for the cover tag; the test only checks they come back unchanged.
        byte[] cover = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        ServiceController<GaldeLinService> c = start(crop(mp3WithCover(wav("Tune.wav", 4), cover), "Tune", 4, 2.5));
        // Idling the main looper lets the start command run, so the next check shows the crop is
        // held back rather than merely not yet processed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("queued until the ad opens", ready.isEmpty() && mp3s().length == 0);
        // Simulates the rewarded ad opening, which releases the queued crop.
        new AdOpenedListener().onRewardedAdOpened();
        awaitStop(c);

        assertEquals(1, ready.size());
        Song song = ready.get(0);
        File mp3 = new File(song.path);
        // The result name keeps the title between a fixed prefix and the .mp3 extension.
        assertTrue(mp3.getName(), mp3.getName().startsWith("(Velbevio) Tune ") && mp3.getName().endsWith(".mp3"));
        assertEquals(StorageDirs.getRingtonesDir(), mp3.getParentFile());
        // 2.5 s was requested; the measured length must be within 0.1 s of it.
        assertEquals(2.5, TestAudio.seconds(mp3.getPath()), 0.1);
        List<ContentValues> rows = rows();
        assertEquals(1, rows.size());
        ContentValues row = rows.get(0);
        // The new row is flagged as a ringtone and points at the written file with its real size
        // and name.
        assertEquals(1, (int) row.getAsInteger("is_ringtone"));
        assertEquals(mp3.getPath(), row.getAsString("_data"));
        assertEquals(mp3.length(), (long) row.getAsLong("_size"));
        assertEquals(mp3.getName(), row.getAsString("_display_name"));
        assertNull(row.getAsString("album"));
        // The song handed to the listener carries the MediaStore row id and the crop length in
        // milliseconds.
        assertEquals((long) row.getAsLong("_id"), song.id);
        assertEquals(2500L, song.duration);
        // the source's cover art is copied into the ringtone
        CoverImageData copied = new CoverImageData();
        CoverImageData.readTrackCoverImageFromTag(mp3.getPath(), copied);
        assertArrayEquals(cover, copied.imageData);
        // progress in percent reached the listener, up to the end
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // More than two values shows intermediate percentages were reported, not just a start and
        // an end.
        assertTrue(progress.size() > 2);
        // the session's copy of the source is released
        assertTrue(RingtoneCache.fileUsageCounts.isEmpty());

        // The completion toast is checked after the service is destroyed.
        c.destroy();
        assertEquals("The ringtone is ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoQueuedCropsEachRunOnceWithTheirOwnSession() throws Exception {
        // Two requests on one service: a 2 s source cropped to 1 s and a 3 s source cropped to 2
        // s; each result must have its own length, showing neither reused the other's session.
        ServiceController<GaldeLinService> c = start(crop("First", 2, 1), crop("Second", 3, 2));
        new AdOpenedListener().onRewardedAdOpened();
        awaitStop(c);

        assertEquals(2, ready.size());
        assertTrue(ready.get(0).title.startsWith("(Velbevio) First "));
        assertTrue(ready.get(1).title.startsWith("(Velbevio) Second "));
        assertEquals(1.0, TestAudio.seconds(ready.get(0).path), 0.1);
        assertEquals(2.0, TestAudio.seconds(ready.get(1).path), 0.1);
        assertEquals(2, rows().size());
        assertEquals(2, mp3s().length);
    }

    @Test
    public void titleWithAPathSeparatorIsCopiedAndCroppedInsideTheAppFolders() throws Exception {
        // The title holds a slash while the file name does not, so the title must not be used as a
        // path.
        CropData data = crop(wav("ACDC.wav", 2), "AC/DC", 2, 1);
        // the crop screen's own copy names the source for the service
        RingtoneCache screenCopy = new RingtoneCache(data.cropFile);
        // The crop screen's cached copy lands in the app's private files folder.
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), screenCopy.outputFile.getParentFile());
        // The request names that copy, so the service finds the source in the cache.
        data.fileName = screenCopy.outputFile.getName();
        ServiceController<GaldeLinService> c = start(data);
        new AdOpenedListener().onRewardedAdOpened();
        awaitStop(c);

        assertEquals(1, ready.size());
        // The slash survives in the title while the file still lands directly in the ringtones
        // folder.
        assertTrue(ready.get(0).title, ready.get(0).title.startsWith("(Velbevio) AC/DC "));
        File mp3 = new File(ready.get(0).path);
        assertEquals(StorageDirs.getRingtonesDir(), mp3.getParentFile());
        assertEquals(1.0, TestAudio.seconds(mp3.getPath()), 0.1);
        assertEquals(1, rows().size());
    }

    @Test
    public void premiumCropStartsWithoutAnAdAndNotifiesInTheBackground() throws Exception {
        // With the licence flag set, the crop starts without any ad event.
        App.sharedPref.edit().putBoolean("velbevio_license_bought", true).commit();
        // the app is in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The shadow ActivityManager lists only this process, so the process list the service can
        // read shows the app in the background.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        ServiceController<GaldeLinService> c = start(crop("Paid", 2, 1));
        awaitStop(c);
        assertEquals(1, ready.size());
        assertEquals(1, rows().size());
        // The last foreground notification carries the crop's title and a final progress of 100.
        Notification progressNote = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals("Paid", progressNote.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progressNote.extras.getInt(Notification.EXTRA_PROGRESS));

        c.destroy();
        // After destroy, a completion notification is posted under id 123.
        Notification done = shadowOf(c.get().getNotificationManager()).getNotification(123);
        assertEquals("Cropping complete", done.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void stoppedConversionOrMissingTrackRegistersNothing() throws Exception {
        // the crop screen's up button stops the conversion while it runs
        ServiceController<GaldeLinService> c = start(crop("Stopped", 4, 3));
        // Binding is routed to this service's own binder so the screen talks to this exact
        // instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GaldeLinService.class), c.get().onBind(new Intent()));
        RingtonesActivity screen = Robolectric.buildActivity(RingtonesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        c.get().setListener(listener());
        // The up button is pressed from inside the first progress callback, so the stop reaches a
        // render that is already running.
        onFirstProgress = screen::onSupportNavigateUp;
        new AdOpenedListener().onRewardedAdOpened();
        awaitStop(c);
        // Nothing is registered or written; the toast below confirms the stop.
        assertEquals(0, rows().size());
        assertEquals(0, mp3s().length);
        c.destroy();
        assertEquals("Conversion stopped", ShadowToast.getTextOfLatestToast());

        // a track whose file is gone, or a source with no cached copy, renders nothing
        CropData missing = crop("Missing", 2, 1);
        // The track points at a file that does not exist, while the Song still names the real
        // source.
        missing.arraySongForFx.get(0).uriFile = Uri.fromFile(new File(music, "gone.wav")).toString();
        CropData uncached = crop("Uncached", 2, 1);
        // A file name that has no copy in the cache.
        uncached.fileName = "not cached.wav";
        // Earlier callbacks are dropped so the next count covers only these two requests.
        ready.clear();
        ServiceController<GaldeLinService> c2 = start(missing, uncached);
        new AdOpenedListener().onRewardedAdOpened();
        awaitStop(c2);
        // Both requests still report a song, yet no row or file is created.
        assertEquals(2, ready.size());
        assertEquals(0, rows().size());
        assertEquals(0, mp3s().length);
    }

    @Test
    public void serviceDestroyedWhileCroppingReportsAndStartsNothingAfterwards() throws Exception {
        // Two queued crops; only the first is allowed to begin before the service is destroyed.
        ServiceController<GaldeLinService> c = start(crop("Running", 3, 2), crop("Waiting", 2, 1));
        // the render waits at its first progress until the service is destroyed
        CountDownLatch rendering = new CountDownLatch(1);
        CountDownLatch destroyed = new CountDownLatch(1);
        // The service's own progress listener is kept so the wrapper can forward to it after the
        // wait.
        StateListener service = AudioCombiner.progressListener;
        // The wrapper runs on the render thread: it signals that rendering began, then blocks
        // until destroy has happened, so the render resumes against a destroyed service.
        AudioCombiner.progressListener = p -> {
            rendering.countDown();
            try {
                destroyed.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            service.onProgress(p);
        };
        new AdOpenedListener().onRewardedAdOpened();
        // Destroy is called only once the render is parked inside the wrapper.
        SongListsTest.await(() -> rendering.getCount() == 0);
        c.destroy();
        destroyed.countDown();
        assertEquals("Conversion stopped", ShadowToast.getTextOfLatestToast());
        // the render stops, nothing is copied or registered, and its source is released
        SongListsTest.await(() -> RingtoneCache.fileUsageCounts.keySet().stream().noneMatch(f -> f.getName().equals("Running.wav")));
        // For three seconds the main looper is idled again and again, giving the cancelled render
        // and the waiting crop time to produce anything before the empty checks.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            SongListsTest.idle();
            Thread.sleep(10);
        }
        assertTrue(ready.isEmpty());
        assertEquals(0, rows().size());
        assertEquals(0, mp3s().length);
    }

    /** A VIDEO_TO_AUDIO request for the file. */
    static Intent video(File file) {
        // isVideo plus the VIDEO_TO_AUDIO extra mark the request; the Song's duration is fixed at
        // 2000 ms.
        CropData data = new CropData();
        data.isVideo = true;
        data.cropFile = new Song(0, file.getName(), "", 2000, Uri.fromFile(file).toString(), "", file.getPath(), null);
        return new Intent(RuntimeEnvironment.getApplication(), GaldeLinService.class)
                .putExtra("cropData", data).putExtra("VIDEO_TO_AUDIO", true);
    }

    @Test
    public void videoToAudioConvertsAtOnceAndRemovesTheVideoSource() throws Exception {
        // The source is a WAV file under a video-style name, and its sound is what gets converted.
        File video = wav("(Video) clip.wav", 2);
        ServiceController<GaldeLinService> c = Robolectric.buildService(GaldeLinService.class, video(video)).create();
        // Here the listener is attached before the start command, since the conversion starts
        // without any ad.
        c.get().setListener(listener());
        c.startCommand(0, 1);
        awaitStop(c);

        assertEquals(1, ready.size());
        File mp3 = new File(ready.get(0).path);
        assertTrue(mp3.getName(), mp3.getName().startsWith("(Video) clip ") && mp3.getName().endsWith(".mp3"));
        assertEquals(2.0, TestAudio.seconds(mp3.getPath()), 0.1);
        assertEquals(1, (int) rows().get(0).getAsInteger("is_ringtone"));
        // The source file is deleted after conversion.
        assertFalse(video.exists());
    }

    @Test
    public void videoRequestsWaitForTheRunningOneAndAFailedOneHandsNoEarlierSong() throws Exception {
        File one = wav("(Video) one.wav", 2), two = wav("(Video) two.wav", 1);
        // a file whose sound the converter can't decode
        File broken = Files.write(new File(music, "(Video) three.mp4").toPath(), "no sound here".getBytes()).toFile();
        ServiceController<GaldeLinService> c = Robolectric.buildService(GaldeLinService.class, video(one)).create();
        c.get().setListener(listener());
        c.startCommand(0, 1);
        // Three start ids on one service; the ready list shows the requests completing in order.
        c.withIntent(video(two)).startCommand(0, 2);
        c.withIntent(video(broken)).startCommand(0, 3);
        awaitStop(c);

        assertEquals(3, ready.size());
        assertTrue(new File(ready.get(0).path).getName().startsWith("(Video) one "));
        assertTrue(new File(ready.get(1).path).getName().startsWith("(Video) two "));
        assertEquals(2.0, TestAudio.seconds(ready.get(0).path), 0.1);
        assertEquals(1.0, TestAudio.seconds(ready.get(1).path), 0.1);
        // the failed one hands an empty song, not the ringtone made before it
        assertEquals("", ready.get(2).path);
        // Its id differs from the previous song's, so no earlier result is handed back.
        assertNotEquals(ready.get(1).id, ready.get(2).id);
        // Only the two good conversions make rows and files.
        assertEquals(2, rows().size());
        assertEquals(2, mp3s().length);
    }

    @Test
    public void failedConversionOpensNoSongMenu() throws Exception {
        File broken = Files.write(new File(music, "(Video) clip.mp4").toPath(), "no sound here".getBytes()).toFile();
        ServiceController<GaldeLinService> c = Robolectric.buildService(GaldeLinService.class, video(broken)).create();
        // Bound like the real screen so the screen receives the failure.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), GaldeLinService.class), c.get().onBind(new Intent()));
        RingtonesActivity screen = Robolectric.buildActivity(RingtonesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        c.startCommand(0, 1);
        awaitStop(c);
        assertEquals(0, rows().size());
        // The options dialog stays closed after a failed conversion.
        assertFalse(screen.dialog.isShowing());
    }

    @Test
    public void progressScreenListsTheCropShowsTheAdAndOpensTheResult() throws Exception {
        // io work runs on the calling thread for this test; the finally block restores the default
        // schedulers for later tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            ServiceController<GaldeLinService> c = start(crop("Shown", 3, 2));
            // the render waits at its first progress until the list is checked
            CountDownLatch listChecked = new CountDownLatch(1);
            StateListener service = AudioCombiner.progressListener;
            // Holds the render at its first progress until the adapter has been read, so the
            // queued crop is still listed when checked.
            AudioCombiner.progressListener = p -> {
                try {
                    listChecked.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                service.onProgress(p);
            };
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), GaldeLinService.class), c.get().onBind(new Intent()));
            // the crop screen opens this screen; bound to the service it lists the queued crop and
            // shows the rewarded ad, whose opening starts the crop
            PruningProcessActivity screen = Robolectric.buildActivity(PruningProcessActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter keeps pending crops and finished songs in separate lists.
            SongAdapter adapter = (SongAdapter) screen.getAdapter();
            assertEquals("Shown", adapter.getCropSongs().get(0).title);
            TextView percent = screen.findViewById(R.id.percentCropTextView);
            // Releases the held render.
            listChecked.countDown();
            awaitStop(c);

            // The percent label follows progress up to 100%.
            assertEquals("100%", percent.getText().toString());
            // the list now holds the new ringtone, whose menu is open
            assertTrue(adapter.getCropSongs().isEmpty());
            assertEquals(1, adapter.songs.size());
            assertTrue(((Song) adapter.songs.get(0)).title.startsWith("(Velbevio) Shown "));
            assertTrue(screen.getOptionsDialog().isShowing());
            assertEquals(1, rows().size());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
