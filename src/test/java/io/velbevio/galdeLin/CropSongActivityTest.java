/*
 * Robolectric tests of the song-cropping screen, built on generated tone WAVs in a temporary
 * folder. Each test opens the activity with a Song extra, waits for the wave view to load the
 * file, then drives it by direct view calls, synthetic touch events or button clicks. It checks
 * the marks, the timeline's track and fade elements, the player, the effect collector, and the
 * CropData sent to the processing service. The helpers keep a fixed order: open, awaitWave, then
 * gestures or adds, then idle the main looper so work posted to it has run before anything is
 * asserted.
 */
package io.velbevio.galdeLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.audio.BassPlayer;
import app.galdelin.ui.AddFxTrackView;
import app.galdelin.ui.SmoothStartEndFxView;
import app.galdelin.ui.SpeedChangeView;
import app.media.StorageDirs;
import app.model.CropData;
import app.model.Song;
import app.model.TrackSnapshot;
import app.ringtone.RingtoneCache;
import io.velbevio.App;
import io.velbevio.R;
import io.velbevio.TestAudio;
import io.velbevio.FakeProviders;
import io.velbevio.SongListsTest;

@RunWith(RobolectricTestRunner.class)
public class CropSongActivityTest {

  /**
   * Each test gets a fresh folder; newFile throws if the name already exists, so songs within one
   * test need different titles.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() {
    // The usage counts are static, so counts left by an earlier test would otherwise carry into
    // the next one.
    RingtoneCache.fileUsageCounts.clear();
  }

  /** A stereo 16-bit 44.1 kHz WAV of a 440 Hz tone, loud in odd seconds and soft in even ones. */
  private Song wavSong(String title, int seconds) throws Exception {
    double[] amplitudes = new double[seconds];
    for (int i = 0; i < seconds; i++) {
      // Even seconds get 0.1 of full scale and odd ones 0.8, so a 20 s song has ten soft and ten
      // loud seconds, starting soft.
      amplitudes[i] = i % 2 == 0 ? 0.1 : 0.8;
    }
    // At 4 bytes a frame and 44100 frames a second, 20 s gives a file of 44 + 882000 * 4 = 3528044
    // bytes.
    File file = TestAudio.wav(tmp.newFile(title + ".wav"), amplitudes);
    // The duration passed is seconds * 1000, so it matches what the WAV really holds.
    return new Song(1, title, "Artist", seconds * 1000L, Uri.fromFile(file).toString(), "", file.getPath(), null);
  }

  /**
   * Writes arbitrary bytes under a .wav name; the duration passed need not match the content,
   * which lets a test feed an undecodable file.
   */
  private Song song(String title, byte[] bytes, long durationMs) throws Exception {
    File file = tmp.newFile(title + ".wav");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(bytes);
    }
    return new Song(1, title, "Artist", durationMs, Uri.fromFile(file).toString(), "", file.getPath(), null);
  }

  private CropSongActivity open(Song song) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropSongActivity.class)
        .putExtra(CropSongActivity.extraSongKey, song);
    // setup() takes the activity through its create and resume steps, so the screen is laid out
    // before the test touches it.
    return Robolectric.buildActivity(CropSongActivity.class, intent).setup().get();
  }

  private static void awaitWave(CropSongActivity activity, long durationMs) throws InterruptedException {
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    // The wave fills in off the test thread, so this waits for both the expected duration and at
    // least one bar before going on.
    SongListsTest.await(() -> wave.getDurationSong() == durationMs && wave.barHeights.length > 0);
    // Runs the UI updates posted once loading finished, such as the title and marks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void opensSongAndDrawsWaveBars() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    float max = 0;
    // min starts at 1 because the bars are normalised so that the loudest is 1.
    float min = 1;
    for (float bar : wave.barHeights) {
      max = Math.max(max, bar);
      min = Math.min(min, bar);
    }
    // Loud and soft seconds give tall and short bars, normalised to the loudest.
    assertEquals(1f, max, 0.05f);
    assertTrue(min < 0.1f);
    assertEquals("tone", activity.bindingCropActivity.titleText.getText().toString());
    // The working copy is in filesDir, and child 0 of the timeline is the song's own track.
    assertTrue(activity.ringtoneCache.outputFile.length() > 0);
    AddFxTrackView track = (AddFxTrackView) activity.bindingCropActivity.addFxView.getChildAt(0);
    assertTrue(track.active);
    // Default marks: 10 and 40 of 50 parts of a song up to 50 s, which the track's span follows.
    assertEquals(4000, wave.markerTypeMs(1), 50);
    assertEquals(16000, wave.markerTypeMs(2), 50);
    // For 20 s the start mark is at 10/50 * 20 = 4 s and the end mark at 40/50 * 20 = 16 s, so the
    // track spans 16 - 4 = 12 s.
    assertEquals(4.0, track.getStartTimeTrack(), 0.05);
    assertEquals(12.0, track.getLongTrack(), 0.1);
  }

  @Test
  public void movingMarkersChangesSelectionAndSurvivesRelayout() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    // dragMode is set to the number of the marker placed before each setMarkerPosition call, and
    // reset to 0 once both are placed.
    wave.dragMode = 1;
    wave.setMarkerPosition(1, wave.msToPx(2000));
    wave.dragMode = 2;
    wave.setMarkerPosition(2, wave.msToPx(9000));
    wave.dragMode = 0;
    assertEquals(2000, wave.markerTypeMs(1), 50);
    assertEquals(9000, activity.endTimeMs, 50);
    // The ringtone duration is end minus start: 9000 - 2000 = 7000 ms, which the label shows as
    // minutes and seconds, "0:07".
    assertEquals(7000, wave.getDurationRingtone(), 100);
    assertEquals("0:07", activity.bindingCropActivity.durationText.getText().toString());
    AddFxTrackView track = (AddFxTrackView) activity.bindingCropActivity.addFxView.getChildAt(0);
    assertEquals(2.0, track.getStartTimeTrack(), 0.05);
    assertEquals(7.0, track.getLongTrack(), 0.1);
    // A new gain array lays the wave out again; the marks stay where they were put.
    wave.setArrayGain(new float[] {0.5f, 1f});
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2000, wave.markerTypeMs(1), 50);
    assertEquals(9000, wave.markerTypeMs(2), 50);
  }

  /** Two fingers: the first stays at x0, the second spreads from x0 + fromSpan to x0 + toSpan. */
  private static void pinch(View view, float x0, float y, float fromSpan, float toSpan) {
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
    for (int i = 0; i < 2; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
    }
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
    int steps = 6;
    for (int i = 0; i <= steps + 1; i++) {
      // The pointer-down and pointer-up actions carry pointer index 1 in the bits above
      // ACTION_POINTER_INDEX_SHIFT; every other step is a move.
      int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
          : i <= steps ? MotionEvent.ACTION_MOVE
          : MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
      MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
      for (int j = 0; j < 2; j++) {
        coords[j] = new MotionEvent.PointerCoords();
        coords[j].y = y;
        coords[j].pressure = 1;
        coords[j].size = 1;
      }
      coords[0].x = x0;
      // With spans 200 and 480, step 3 puts pointer 1 at x0 + 200 + 280 * 3 / 6 = x0 + 340; min(i,
      // steps) keeps the final pointer-up at x0 + 480.
      coords[1].x = x0 + fromSpan + (toSpan - fromSpan) * Math.min(i, steps) / steps;
      // Event times run 10 ms apart from 10 to 80; the arguments after the coordinates are meta
      // state, button state, x and y precision, device id, edge flags, source and flags.
      view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * (i + 1), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
    // The closing up comes at 90 ms, after pointer 1 has lifted.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * (steps + 3), MotionEvent.ACTION_UP, x0, y, 0));
  }

  /** One finger from x to x + dx at y: down, one move, then endAction (up or cancel). */
  private static void drag(View view, float x, float y, float dx, int endAction) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
    // endAction is ACTION_UP for a finished drag or ACTION_CANCEL for one a parent takes.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 20, endAction, x + dx, y, 0));
  }

  /** The song comes back from the song list as an added track. */
  private static void addTrack(CropSongActivity activity, Song song) {
    // Calls the result handler directly, as if the song list had returned this song.
    activity.onActivityResult(CropSongActivity.REQUEST_ADD_TRACK, 0,
        new Intent().putExtra(CropSongActivity.extraSongKey, song));
  }

  @Test
  public void pinchZoomKeepsTheMarksOfAnotherTracksWave() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    addTrack(activity, wavSong("second", 10));
    shadowOf(Looper.getMainLooper()).idle();
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    // The own track's end mark is moved, then the added track is selected: its wave shows with
    // its own marks, 2 s and 8 s, and the first gesture on it, a pinch zoom, keeps them.
    drag(wave, wave.endPos, wave.handleBottom - wave.signHeight / 2, -40, MotionEvent.ACTION_UP);
    assertTrue(wave.markerTypeMs(2) < 15000);
    // Clicking the added track selects it, and the wave reloads with that 10 s song, as
    // awaitWave(10000) confirms.
    activity.bindingCropActivity.addFxView.getChildAt(1).performClick();
    awaitWave(activity, 10000);
    pinch(wave, wave.viewWidth * 0.3f, wave.viewHeight / 2f, 200, 480);
    assertTrue(wave.zoomScale > 1.8f);
    assertEquals(2000, wave.markerTypeMs(1), 50);
    // A 10 s song's default marks are 10/50 * 10 = 2 s and 40/50 * 10 = 8 s, so the edit made to
    // the other track's wave does not carry over.
    assertEquals(8000, wave.markerTypeMs(2), 50);
  }

  @Test
  public void pinchZoomKeepsTheStartCutMarkBesideTheEndOne() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    // The cut button shows the cut marks, numbers 6 and 7; on 20 s they start at 20/50 * 20 = 8 s
    // and 30/50 * 20 = 12 s.
    activity.bindingCropActivity.cutButton.performClick();
    // The start cut mark is pushed up against the end one (12 s); zooming in keeps both times.
    drag(wave, wave.startCropX, wave.secHandleBottom - wave.signHeight / 2, wave.endCropX - wave.startCropX, MotionEvent.ACTION_UP);
    long startCut = wave.markerTypeMs(6);
    assertTrue(startCut > 11000);
    pinch(wave, wave.viewWidth * 0.3f, wave.viewHeight / 2f, 200, 480);
    assertTrue(wave.zoomScale > 1.8f);
    assertEquals(startCut, wave.markerTypeMs(6), 50);
    assertEquals(12000, wave.markerTypeMs(7), 50);
    // The pinch must leave no handle drag in progress.
    assertEquals(0, wave.dragMode);
  }

  @Test
  public void cancelledHandleDragEndsTheDrag() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    float y = wave.handleBottom - wave.signHeight / 2;
    // A parent takes the gesture: the drag ends, and the next touch elsewhere moves no handle.
    drag(wave, wave.startPos, y, 30, MotionEvent.ACTION_CANCEL);
    assertEquals(0, wave.dragMode);
    long start = wave.markerTypeMs(1);
    assertTrue(start > 4000);
    float x = wave.viewWidth * 0.7f;
    wave.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_DOWN, x, y, 0));
    wave.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_MOVE, x + 20, y, 0));
    wave.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x + 20, y, 0));
    // The second gesture starts at 70% of the width, away from the handle, so the start mark must
    // be exactly unchanged, with no tolerance.
    assertEquals(start, wave.markerTypeMs(1));
  }

  @Test
  public void playStartsAndStopsThePlayerFromThePlayhead() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    activity.bindingCropActivity.playButton.performClick();
    assertTrue(activity.player.isPlaying());
    // The playback subscription stays undisposed while playing; it is what updates the position
    // label.
    assertFalse(activity.playbackDisposable.isDisposed());
    // Playback starts at the playhead, which starts on the start mark (4 s).
    assertEquals(4000, activity.player.getPosition(), 200);
    // Lets some playback time pass and the subscription tick before the label is read.
    Thread.sleep(120);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("0:04", activity.bindingCropActivity.positionText.getText().toString());
    activity.bindingCropActivity.playButton.performClick();
    assertFalse(activity.player.isPlaying());
    // A second click on the same button stops the player and disposes the subscription.
    assertTrue(activity.playbackDisposable.isDisposed());
    // The selected track's volume popup sets the player's volume.
    activity.bindingCropActivity.addFxView.getChildAt(0).findViewById(R.id.settingsSelectedTrackFxFrameLayout).performClick();
    // The volume control is in the most recent popup window that the track's settings click
    // opened.
    SeekBar volume = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.volumePopupSeekBar);
    volume.setProgress(40);
    // Progress 40 reaches both the player and the track element, so the value shows in playback
    // and is carried when the track is collected.
    assertEquals(40f, ((BassPlayer) activity.player).volume, 0);
    assertEquals(40f, ((AddFxTrackView) activity.bindingCropActivity.addFxView.getChildAt(0)).getVolumeTrack(), 0);
  }

  @Test
  public void collectTwiceGivesEachTrackOnce() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    // The argument to addSmooth is the value later collected as the fade's smoothStart.
    SmoothStartEndFxView fade = activity.addSmooth(5);
    shadowOf(Looper.getMainLooper()).idle();
    // With the song's own track alone, its 12 s fill the track element's width: the fade's length
    // picker offers the seconds that the fade's width holds at that scale.
    AddFxTrackView track = (AddFxTrackView) activity.bindingCropActivity.addFxView.getChildAt(0);
    // Focusing the length box opens a dialog whose custom view holds a NumberPicker.
    fade.smoothStartEditText.requestFocus();
    ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
    // The picker's maximum is the fade's width times seconds per pixel, truncated: for a 120 px
    // fade on a 720 px element holding 12 s it would be 120 * 12 / 720 = 2.
    assertEquals((int) (fade.getWidth() * track.getLongTrack() / track.getDefaultLengthTrackElement()),
        ((NumberPicker) custom.getChildAt(0)).getMaxValue());
    activity.fxCollector.collect(activity.bindingCropActivity.addFxView);
    activity.fxCollector.collect(activity.bindingCropActivity.addFxView);
    // After two collects there is still one track and one fade, so each collect must start from
    // empty lists rather than append.
    assertEquals(1, activity.fxCollector.tracks.size());
    assertEquals(1, activity.fxCollector.smoothStarts.size());
  }

  @Test
  public void fadeLengthThatIsNoWholeNumberReadsAsZero() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    SmoothStartEndFxView fade = activity.addSmooth(5);
    fade.smoothStartEditText.setText("3s");
    assertEquals(3, fade.getSmoothStartEnd());
    fade.smoothStartEditText.setText("2.5s");
    // "3s" gives 3; "2.5s" does not parse as a whole number, so the length falls back to 0.
    assertEquals(0, fade.getSmoothStartEnd());
  }

  @Test
  public void speedChangeElementIsBuiltMeasuredAndCollected() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    AddFxView timeline = activity.bindingCropActivity.addFxView;
    // No layout of the app holds its own views, so it is built with the fade's.
    SpeedChangeView speed = new SpeedChangeView(activity, null, R.layout.smooth_start_end_fx,
        activity.bindingCropActivity);
    timeline.addView(speed, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    shadowOf(Looper.getMainLooper()).idle();
    AddFxTrackView track = (AddFxTrackView) timeline.getChildAt(0);
    assertTrue(speed.getWidth() > 0);
    // The element's length in seconds is its width divided by the track's pixels per second.
    assertEquals(speed.getWidth() / track.getWidthOneSecond(), speed.getLengthViewToSec(), 0.01);
    activity.fxCollector.collect(timeline);
    assertEquals(1, activity.fxCollector.speedChanges.size());
  }

  @Test
  public void cutShortensTheFileByTheMarkedSpan() throws Exception {
    // The cut file gets a MediaStore row.
    FakeProviders.register();
    Song song = wavSong("tone", 10);
    // A path separator in the title stays out of the cut file's folder.
    song.title = "AC/DC";
    CropSongActivity activity = open(song);
    awaitWave(activity, 10000);
    VelbevioWave wave = activity.bindingCropActivity.waveView;
    activity.bindingCropActivity.cutButton.performClick();
    assertTrue(wave.getShowYellowMark());
    // The yellow marks start at 20 and 30 of 50 parts: 4 s to 6 s.
    long span = wave.markerTypeMs(7) - wave.markerTypeMs(6);
    // The yellow marks span 30/50 * 10 - 20/50 * 10 = 6 - 4 = 2 s.
    assertEquals(2000, span, 50);
    activity.bindingCropActivity.saveButton.performClick();
    // cropCount goes to 1 once the cut file has been written and the song replaced.
    SongListsTest.await(() -> activity.cropCount == 1);
    File cut = new File(activity.song.path);
    assertTrue(cut.getName().endsWith(".mp3"));
    assertEquals(StorageDirs.getRingtonesDir(), cut.getParentFile());
    assertEquals(10000 - span, activity.song.duration);
    // The cut file is decoded again to measure it: 10 s minus the 2 s span leaves 8 s, with some
    // slack for the MP3 round trip.
    assertEquals(8.0, TestAudio.seconds(cut.getPath()), 0.15);
    // The screen reloads the shorter song, without the cut marks.
    assertFalse(wave.getShowYellowMark());
    awaitWave(activity, 10000 - span);
  }

  @Test
  public void cropStartsTheServiceWithTheScreensTracksFadesAndTimes() throws Exception {
    Song first = wavSong("tone", 20);
    CropSongActivity activity = open(first);
    awaitWave(activity, 20000);
    Song second = wavSong("second", 10);
    addTrack(activity, second);
    SmoothStartEndFxView fade = activity.addSmooth(6);
    fade.smoothStartEditText.setText("3s");
    shadowOf(Looper.getMainLooper()).idle();
    // With no cut marks shown, saving starts the progress screen and the processing service
    // instead of cutting in place.
    activity.bindingCropActivity.saveButton.performClick();

    App app = (App) RuntimeEnvironment.getApplication();
    Intent progress = shadowOf(app).getNextStartedActivity();
    assertEquals("io.velbevio.PruningProcessActivity", progress.getComponent().getClassName());
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals("io.velbevio.GaldeLinService", service.getComponent().getClassName());
    CropData data = service.getParcelableExtra("cropData");
    assertNotNull(data);
    assertEquals("tone", data.cropFile.title);
    assertEquals(4.0, data.startCrop, 0.05);
    // startCrop is the start mark, 4 s, and durationCrop the end mark's time, 16 s, not the span
    // between them.
    assertEquals(16.0, data.durationCrop, 0.05);
    assertEquals(20, data.startCropPercent);
    // Both percents are 20: 4 s is 20% of 20 s from the start, and 16 s leaves 4 s, 20%, before
    // the end.
    assertEquals(20, data.endCropPercent);
    assertEquals(2, data.arraySongForFx.size());
    TrackSnapshot main = data.arraySongForFx.get(0);
    TrackSnapshot added = data.arraySongForFx.get(1);
    // Snapshots come in timeline order: the screen's own song first, the added one second.
    assertEquals(first.uriFile, main.uriFile);
    assertEquals(second.uriFile, added.uriFile);
    // The added 10 s song starts as its default marks: 2 s to 8 s.
    assertEquals(2.0, added.startTimeTrack, 0.05);
    assertEquals(6.0, added.longTrack, 0.05);
    assertEquals(12.0, main.longTrack, 0.1);
    assertEquals(1, data.arraySmoothFx.size());
    assertEquals(6, data.arraySmoothFx.get(0).smoothStart);
    // smoothStart is the 6 given to addSmooth and smoothStartEnd the 3 typed as "3s".
    assertEquals(3.0, data.arraySmoothFx.get(0).smoothStartEnd, 0);
    // The stated duration is the longest track span: the own track's 12 s beats the added one's 6
    // s.
    assertEquals(12000, data.duration, 100);
  }

  @Test
  public void cropStatesTheLongestTrackInSecondsAndHundredths() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    // An added song of 20.1 s spans 4.02 s to 16.06 s: 12.06 s, longer than the own track's 12 s.
    Song second = wavSong("second", 20);
    second.duration = 20100;
    addTrack(activity, second);
    shadowOf(Looper.getMainLooper()).idle();
    activity.bindingCropActivity.saveButton.performClick();
    App app = (App) RuntimeEnvironment.getApplication();
    CropData data = shadowOf(app).getNextStartedService().getParcelableExtra("cropData");
    // The added track's 12.06 s span is 12060 ms, beating the own track's 12000.
    assertEquals(12060, data.duration, 2);
    // For 12060 this reads 12 + ".0" + 60 / 10 = "12.06".
    assertEquals(data.duration / 1000 + ".0" + data.duration % 1000 / 10, data.durationSongSmoothEnd);
  }

  @Test
  public void addedTrackIsDraggedInTheMixAndDeletedByLongPress() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    addTrack(activity, wavSong("second", 10));
    shadowOf(Looper.getMainLooper()).idle();
    AddFxView timeline = activity.bindingCropActivity.addFxView;
    AddFxTrackView added = (AddFxTrackView) timeline.getChildAt(1);
    // The touch starts 20 px inside the track's coloured bar, so it lands on the draggable part.
    float x = added.findViewById(R.id.gradientBackgroundTrackAddFx).getLeft() + 20;
    drag(added, x, 10, 60, MotionEvent.ACTION_UP);
    shadowOf(Looper.getMainLooper()).idle();
    // 60 px of the shortest track's 240 dp (6 s) places it 1.5 s into the mix.
    assertEquals(1.5, added.getStartPosInMixer(), 0.05);
    activity.fxCollector.collect(timeline);
    // The collected snapshot carries the same mix offset as the element.
    assertEquals(1.5, activity.fxCollector.tracks.get(1).startPosInMixer, 0.05);

    added.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 60, 10, 0));
    // A down with no up, held longer than the long-press delay, opens the delete dialog.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
    // Confirming removes the added track, leaving only the song's own.
    assertEquals(1, timeline.getChildCount());
  }

  @Test
  public void cancelledTimelineDragsLeaveTheNextTouchItsOwn() throws Exception {
    CropSongActivity activity = open(wavSong("tone", 20));
    awaitWave(activity, 20000);
    addTrack(activity, wavSong("second", 10));
    SmoothStartEndFxView fade = activity.addSmooth(5);
    shadowOf(Looper.getMainLooper()).idle();
    // A parent takes each drag; a tap on the track then selects it, and a long press on the fade
    // then asks to delete it.
    AddFxTrackView added = (AddFxTrackView) activity.bindingCropActivity.addFxView.getChildAt(1);
    float x = added.findViewById(R.id.gradientBackgroundTrackAddFx).getLeft() + 20;
    // The drag is cancelled, so the down and up that follow form a plain tap on the track.
    drag(added, x, 10, 60, MotionEvent.ACTION_CANCEL);
    added.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, x + 60, 10, 0));
    added.dispatchTouchEvent(MotionEvent.obtain(100, 110, MotionEvent.ACTION_UP, x + 60, 10, 0));
    assertTrue(added.active);
    // Selecting the added track reloads the wave with its 10 s song.
    awaitWave(activity, 10000);

    // The fade's bar, left of its length box.
    float fx = fade.controlBinding.backgroundSmoothStartEndFx.getLeft() + 2;
    // After the fade's cancelled drag, a fresh held press still counts as a long press.
    drag(fade, fx, 10, 30, MotionEvent.ACTION_CANCEL);
    fade.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, fx, 10, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    assertNotNull(ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void undecodableSongShowsTheErrorToast() throws Exception {
    // The bytes are no audio format that the decoder reads, so loading the stream fails.
    Song song = song("noise", "this is not audio".getBytes(), 5000);
    CropSongActivity activity = open(song);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(activity.getString(R.string.all_music_screen_playback_error), ShadowToast.getTextOfLatestToast());
    assertFalse(activity.isFinishing());
    // On failure the screen stays open, shows the playback error toast and hides its progress bar.
    assertEquals(View.GONE, activity.bindingCropActivity.progressBar.getVisibility());
  }
}
