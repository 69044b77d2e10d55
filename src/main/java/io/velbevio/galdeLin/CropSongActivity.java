package io.velbevio.galdeLin;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.un4seen.bass.BASS;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.audio.BassPlayer;
import app.audio.MusicPlayer;
import app.audio.wave.WaveLevelSampler;
import app.audio.wave.WaveSettings;
import app.binding.GaldeLinBinding;
import app.galdelin.ui.AddFxTrackView;
import app.galdelin.ui.CropButtonListener;
import app.galdelin.ui.CropSongErrorHandler;
import app.galdelin.ui.PlayClickListener;
import app.galdelin.ui.SmoothStartEndFxView;
import app.galdelin.ui.TrackElementView;
import app.model.CropData;
import app.model.FxCollector;
import app.model.Song;
import app.ringtone.RingtoneCache;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.velbevio.R;
import io.velbevio.allMusic.AllMusicActivity;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The crop screen: the song's waveform with its start, end and cut marks and the playhead, the
 * play loop, the timeline of tracks and fades under it, and the cut and crop buttons. Opened from
 * the song lists with the Song under {@link #extraSongKey}.
 */
public class CropSongActivity extends AppCompatActivity implements CoroutineScope,
    VelbevioWave.MarkerListener, VelbevioWave.PositionListener, AddFxTrackView.WaveFormListener,
    SmoothStartEndFxView.FocusLengthListener {

  /** The extra under which the song lists hand the song (a Parcelable Song) to this screen. */
  public static final String extraSongKey = "song";

  /** Request code of the song list opened to pick a song for an extra track. */
  public static final int REQUEST_ADD_TRACK = 1;

  /** Levels sampled over the whole song for the waveform. */
  private static final int WAVE_LEVELS = 200;

  public interface CropSongListener {
    void applyVolume(float volume);
  }

  public interface VolumeController {
    void setVolume(float volume);
  }

  public interface VolumeListener {
    void onVolumeChanged(float volume);
  }

  /**
   * The player's side of the volume. Both volume paths do nothing while it is null.
   */
  public CropSongListener listener;

  /** The active track's volume (0 to 100) for the player, set on Play. */
  public VolumeController volumeController = volume -> {
    if (listener != null) listener.applyVolume(volume);
  };

  /** The active track's volume (0 to 100) for the player, set from the track's volume popup. */
  public VolumeListener volumeListener = volume -> {
    if (listener != null) listener.applyVolume(volume);
  };

  public GaldeLinBinding bindingCropActivity;
  public MusicPlayer player;
  public Disposable playbackDisposable;
  public Disposable waveDisposable;
  /** Ticks of the play loop's timer. */
  public Observable<Long> timer = Observable.interval(50, TimeUnit.MILLISECONDS);
  /** The end marker's time: the play loop jumps back to the start marker there. */
  public long endTimeMs;
  public Song song;
  public final FxCollector fxCollector = new FxCollector();
  public CropData cropData = new CropData();
  public RingtoneCache ringtoneCache;
  public double cropStartSec;
  public double cropEndSec;
  /** Cuts made on this screen; after the first, the song's file is the previous cut's output. */
  public int cropCount;
  /** The decoding stream the waveform is sampled from, 0 when none. */
  private int waveStream;
  /**
   * Main-thread scope, cancelled in onDestroy.
   */
  private final CoroutineScope scope = CoroutineScopeKt.MainScope();

  /**
   * Static accessor for code outside this class.
   */
  public static GaldeLinBinding getBindingCropActivity(CropSongActivity activity) {
    return activity.bindingCropActivity;
  }

  public static MusicPlayer getPlayer(CropSongActivity activity) {
    return activity.player;
  }

  @Override
  public CoroutineContext getCoroutineContext() {
    return scope.getCoroutineContext();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop_song);
    bindingCropActivity = bindViews();
    // A missing song ends the screen before anything is built on it.
    song = getIntent().getParcelableExtra(extraSongKey);
    if (song == null) {
      finish();
      return;
    }
    // Its output file is released in onDestroy.
    ringtoneCache = new RingtoneCache(song);
    // Released in onDestroy.
    player = new BassPlayer(this);

    GaldeLinBinding binding = bindingCropActivity;
    setSupportActionBar(binding.toolbar);
    // No toolbar title; the song's title shows in titleText.
    if (getSupportActionBar() != null) getSupportActionBar().setTitle(null);
    binding.titleText.setText(song.title);
    binding.waveView.markerListener = this;
    binding.waveView.positionListener = this;
    binding.playButton.setOnClickListener(new PlayClickListener(this));
    binding.saveButton.setOnClickListener(new CropButtonListener(this));
    // Toggles the cut marks, then updates the hint and the save label to match.
    binding.cutButton.setOnClickListener(v -> {
      binding.waveView.setShowYellowMark(!binding.waveView.getShowYellowMark());
      showCutMode();
    });
    binding.rewindButton.setOnClickListener(v -> binding.waveView.moveMarker(true));
    binding.fxButton.setOnClickListener(this::showFxMenu);
    // Sets the hint and label for the marks' starting state.
    showCutMode();

    // The song's own track is the timeline's first element and starts selected.
    AddFxTrackView mainTrack = addTrack(song);
    mainTrack.setActive(true);
    // The waveform first shows the song's own track.
    showWave(song);
  }

  /** Builds the binding of activity_crop_song; views the binding does not keep are passed as their kin. */
  private GaldeLinBinding bindViews() {
    ConstraintLayout root = findViewById(R.id.root);
    TextView titleText = findViewById(R.id.titleText);
    ImageView rewindButton = findViewById(R.id.rewindButton);
    // The arguments must follow GaldeLinBinding's constructor order. A cast fails at once if a
    // view's type changes in the layout.
    return new GaldeLinBinding(root, (Space) findViewById(R.id.space), (LinearLayout) findViewById(R.id.buttonsLayout),
        rewindButton, titleText, (AddFxView) findViewById(R.id.addFxView), (FrameLayout) findViewById(R.id.waveContainer),
        findViewById(R.id.divider), root, titleText, (Toolbar) findViewById(R.id.toolbar),
        (VelbevioWave) findViewById(R.id.waveView), (TextView) findViewById(R.id.durationText),
        (FrameLayout) findViewById(R.id.playContainer), titleText, (ImageView) findViewById(R.id.playButton),
        (ImageView) findViewById(R.id.pauseButton), (TextView) findViewById(R.id.positionText), rewindButton, root,
        (FrameLayout) findViewById(R.id.cutContainer), (ImageView) findViewById(R.id.cutButton),
        (ProgressBar) findViewById(R.id.progressBar), root, (ImageView) findViewById(R.id.fxButton),
        (ImageView) findViewById(R.id.saveButton), (TextView) findViewById(R.id.saveText),
        (ImageView) findViewById(R.id.shareButton), (ScrollView) findViewById(R.id.scrollView),
        findViewById(R.id.overlay), (TextView) findViewById(R.id.hintText));
  }

  /** Samples the song's levels off the main thread and hands them to the waveform. */
  private void showWave(Song waveSong) {
    // An earlier sampling is cancelled and its stream freed before a new stream opens, so at most
    // one decode stream is held.
    if (waveDisposable != null) waveDisposable.dispose();
    freeWaveStream();
    bindingCropActivity.progressBar.setVisibility(View.VISIBLE);
    // A decode-only stream: it is read for levels and never played.
    waveStream = BASS.BASS_StreamCreateFile(waveSong.path, 0, 0, BASS.BASS_STREAM_DECODE);
    // Zero means BASS could not open the file.
    if (waveStream == 0) {
      bindingCropActivity.progressBar.setVisibility(View.GONE);
      new CropSongErrorHandler(this).accept(new IOException("cannot decode " + waveSong.path));
      return;
    }
    // A song with no known duration gets it from the stream: length in bytes, to seconds, times
    // 1000. For example, 3.5 s gives 3500 ms.
    if (waveSong.duration <= 0) {
      waveSong.duration = (long) (BASS.BASS_ChannelBytes2Seconds(waveStream,
          BASS.BASS_ChannelGetLength(waveStream, BASS.BASS_POS_BYTE)) * 1000);
    }
    // Sampling runs on an IO thread; the levels and any error arrive on the main thread.
    waveDisposable = Observable.create(new WaveLevelSampler(new WaveSettings(), WAVE_LEVELS, waveStream, waveSong))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(levels -> {
          // Freed once the levels are in. After an error, the stream stays open until the next
          // showWave or onDestroy frees it.
          freeWaveStream();
          bindingCropActivity.progressBar.setVisibility(View.GONE);
          bindingCropActivity.waveView.setDurationSong(waveSong.duration);
          bindingCropActivity.waveView.setArrayGain(levels);
        }, new CropSongErrorHandler(this));
  }

  private void freeWaveStream() {
    // Zero marks no stream, so a second call does nothing.
    if (waveStream != 0) {
      BASS.BASS_StreamFree(waveStream);
      waveStream = 0;
    }
  }

  /** The cut button shows or hides the yellow cut marks; with them shown, the save button cuts. */
  private void showCutMode() {
    boolean cut = bindingCropActivity.waveView.getShowYellowMark();
    bindingCropActivity.hintText.setVisibility(cut ? View.VISIBLE : View.GONE);
    bindingCropActivity.saveText.setText(cut ? R.string.crop_screen_cut : R.string.crop_screen_crop);
    bindingCropActivity.waveView.invalidate();
  }

  private void showFxMenu(View anchor) {
    PopupMenu menu = new PopupMenu(this, anchor);
    // Item IDs: 1 adds a track, 2 a smooth start, 3 a smooth end.
    menu.getMenu().add(0, 1, 0, R.string.crop_screen_add_track);
    menu.getMenu().add(0, 2, 1, R.string.crop_screen_smooth_start);
    menu.getMenu().add(0, 3, 2, R.string.crop_screen_smooth_end);
    menu.setOnMenuItemClickListener(item -> {
      if (item.getItemId() == 1) {
        pickTrack();
      } else {
        // IDs 2 and 3 become fade types 5 and 6.
        addSmooth(item.getItemId() == 2 ? 5 : 6);
      }
      return true;
    });
    menu.show();
  }

  /** Opens the song list for a result: it hands back the picked song. */
  public void pickTrack() {
    Intent intent = new Intent(this, AllMusicActivity.class)
        .putExtra("ifCroppingRightAway", "ifCroppingRightAway")
        .putExtra("FINISH", "FINISH");
    startActivityForResult(intent, REQUEST_ADD_TRACK);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The song list hands the song back with result code 0.
    if (requestCode == REQUEST_ADD_TRACK && resultCode == 0 && data != null) {
      Song picked = data.getParcelableExtra(extraSongKey);
      if (picked != null) {
        AddFxTrackView track = addTrack(picked);
        // Its span starts as the waveform's default marks would: 10 and 40 of 50 parts of a song
        // up to 50 s, else 10 s and 40 s.
        double unit = secondsPerUnit(picked.duration);
        // Types 3 and 4 set the start and end edges, as in onMarkerMoved. A 20 s song spans 4 s to
        // 16 s; a 3-minute song spans 10 s to 40 s.
        track.getSetStartEndTrackListener().onTrackEdgeChanged(10 * unit, 3);
        track.getSetStartEndTrackListener().onTrackEdgeChanged(40 * unit, 4);
      }
    }
  }

  /** Seconds of one marker unit of VelbevioWave (a 50th of the view): the song's 50th up to 50 s, else 1 s. */
  private static double secondsPerUnit(long durationMs) {
    double seconds = durationMs / 1000.0;
    // A 20 s song gives 0.4 s per unit; a 180 s song gives 1 s.
    return seconds <= 50 ? seconds / 50 : 1;
  }

  public AddFxTrackView addTrack(Song trackSong) {
    // The parser only lends its attributes to the constructor, so it is closed right after, even
    // if construction throws.
    XmlResourceParser attributes = emptyAttributes();
    AddFxTrackView track;
    try {
      track = new AddFxTrackView(this, Xml.asAttributeSet(attributes), R.layout.track_layout_add_fx, trackSong,
          bindingCropActivity);
    } finally {
      attributes.close();
    }
    track.invalidateWaveFormListener = this;
    // Full width and its own height, appended under the earlier elements.
    bindingCropActivity.addFxView.addView(track, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return track;
  }

  /** Adds a smooth start (type 5) or smooth end (type 6) to the timeline. */
  public SmoothStartEndFxView addSmooth(int type) {
    XmlResourceParser attributes = emptyAttributes();
    SmoothStartEndFxView view;
    try {
      view = new SmoothStartEndFxView(this, Xml.asAttributeSet(attributes), R.layout.smooth_start_end_fx,
          bindingCropActivity, type);
    } finally {
      attributes.close();
    }
    view.focusLengthListener = this;
    bindingCropActivity.addFxView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  /** crop_timeline_element at its element: its attributes (none) are those of timeline elements made in code. */
  private XmlResourceParser emptyAttributes() {
    // A layout's parser starts before the document. It is moved to the first element so
    // Xml.asAttributeSet reads that element's attributes.
    XmlResourceParser parser = getResources().getLayout(R.layout.crop_timeline_element);
    try {
      while (parser.next() != XmlPullParser.START_TAG) {
        // up to the element
      }
      return parser;
    } catch (Exception e) {
      // On a read error the parser is closed before the error is rethrown unchecked.
      parser.close();
      throw new IllegalStateException(e);
    }
  }

  /** The length box of a fade took the focus: its seconds are picked, up to the element's length. */
  @Override
  public void onFocusLengthChanged(View view, double trackLengthSec) {
    // Acts only when an EditText gains the focus, not when it loses it.
    if (!view.hasFocus() || !(view instanceof EditText)) return;
    EditText editText = (EditText) view;
    NumberPicker picker = new NumberPicker(this);
    picker.setMinValue(0);
    // The maximum is at least 1, so the picker always has a range. A 0.6 s element still allows 0
    // to 1, and longer lengths are cut to whole seconds.
    picker.setMaxValue(Math.max(1, (int) trackLengthSec));
    try {
      // The box holds text like "5s"; the s is dropped before parsing, and unreadable text starts
      // at 0.
      picker.setValue(Integer.parseInt(editText.getText().toString().replace("s", "")));
    } catch (NumberFormatException e) {
      picker.setValue(0);
    }
    // OK writes the value back with its s. Any dismissal clears the focus, so the next tap on the
    // box opens the picker again.
    new AlertDialog.Builder(this)
        .setTitle(R.string.crop_screen_smooth_length)
        .setView(picker)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> editText.setText(picker.getValue() + "s"))
        .setOnDismissListener(dialog -> editText.clearFocus())
        .show();
  }

  /** A track was selected: the waveform shows its song with its span and volume. */
  @Override
  public void invalidateWaveForm(Song trackSong, int startPos, int endPos, float volumeForTrack) {
    // The selected track's song becomes the screen's song, so percentOfSong then measures against
    // it.
    song = trackSong;
    VelbevioWave wave = bindingCropActivity.waveView;
    double unit = secondsPerUnit(trackSong.duration);
    // Seconds back to marker units: at 0.4 s a unit, 4 s is mark 10.
    wave.setStartCropSong((int) Math.round(startPos / unit));
    wave.setEndCropSong((int) Math.round(endPos / unit));
    wave.setVolume(volumeForTrack);
    // The player gets the track's volume too.
    volumeListener.onVolumeChanged(volumeForTrack);
    showWave(trackSong);
  }

  /** Deselects every timeline element. */
  public void clearSelection() {
    AddFxView addFxView = bindingCropActivity.addFxView;
    for (int i = 0; i < addFxView.getChildCount(); i++) {
      View child = addFxView.getChildAt(i);
      // Only TrackElementView children are reset; other children are left alone.
      if (child instanceof TrackElementView) {
        ((TrackElementView) child).setActive(false);
        hide(child, R.id.markSelectedTrackFx);
        hide(child, R.id.showVolumeTrackCustomView);
        hide(child, R.id.volumeTrackAddFxTextView);
        hide(child, R.id.volumeTrackAddFxImageView);
        View background = child.findViewById(R.id.backgroundTrackAddFx);
        if (background != null) background.setBackgroundResource(R.drawable.background_track_add_fx);
        View gradient = child.findViewById(R.id.gradientBackgroundTrackAddFx);
        if (gradient != null) gradient.setBackgroundResource(R.drawable.background_gradient_track_add_fx);
      }
    }
  }

  /**
   * An element without this view is skipped for it.
   */
  private static void hide(View parent, int id) {
    View view = parent.findViewById(id);
    if (view != null) view.setVisibility(View.GONE);
  }

  /** The selected track's element, or null. */
  private AddFxTrackView activeTrack() {
    AddFxView addFxView = bindingCropActivity.addFxView;
    for (int i = 0; i < addFxView.getChildCount(); i++) {
      View child = addFxView.getChildAt(i);
      // Only AddFxTrackView children count, and the first active one wins.
      if (child instanceof AddFxTrackView && ((AddFxTrackView) child).active) return (AddFxTrackView) child;
    }
    return null;
  }

  @Override
  public void onMarkerMoved(long ms, int marker) {
    // Only the start (1) and end (2) marks are handled; other markers return here.
    if (marker != 1 && marker != 2) return;
    // The end mark's time bounds the play loop.
    if (marker == 2) endTimeMs = ms;
    // Start and end marks are the selected track's span, in seconds.
    AddFxTrackView track = activeTrack();
    if (track != null && track.getSetStartEndTrackListener() != null) {
      // In seconds, with 3 for the start edge and 4 for the end. For example, 12500 ms sets 12.5
      // s.
      track.getSetStartEndTrackListener().onTrackEdgeChanged(ms / 1000.0, marker == 1 ? 3 : 4);
    }
    bindingCropActivity.durationText.setText(formatClock(bindingCropActivity.waveView.getDurationRingtone()));
  }

  @Override
  public void onPositionChanged(long ms) {
    // Moving the playhead seeks the player to that exact point.
    player.seekToPrecise(ms);
    bindingCropActivity.positionText.setText(formatClock(ms));
  }

  /** Milliseconds as m:ss, e.g. 75000 gives "1:15". */
  private static String formatClock(long ms) {
    long seconds = ms / 1000;
    // 65000 ms gives "1:05"; seconds below 10 get a leading zero.
    return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
  }

  /** A time as a whole percent of the song's duration. */
  public int percentOfSong(long ms) {
    // Zero when there is no song or no known duration, which also avoids dividing by zero.
    if (song == null || song.duration <= 0) return 0;
    // Multiplied before dividing so whole percents survive: 30000 of 120000 gives 25.
    return (int) (ms * 100 / song.duration);
  }

  /** The cut is done: the screen goes on with the shortened song. */
  public void applyCropSong(Song croppedSong) {
    song = croppedSong;
    // Playback and its loop stop before the new song's waveform loads.
    if (playbackDisposable != null) playbackDisposable.dispose();
    player.stop();
    bindingCropActivity.playButton.setImageResource(R.drawable.ic_play);
    // Cut marks go off after a cut, so the save button crops again.
    bindingCropActivity.waveView.setShowYellowMark(false);
    showCutMode();
    showWave(croppedSong);
  }

  @Override
  protected void onDestroy() {
    // Releases the loops, the decode stream, the player and the coroutines, then the cached
    // output.
    if (playbackDisposable != null) playbackDisposable.dispose();
    if (waveDisposable != null) waveDisposable.dispose();
    freeWaveStream();
    if (player != null) player.release();
    CoroutineScopeKt.cancel(scope, null);
    // The cached output is released by file name, and only if one was made.
    if (ringtoneCache != null && ringtoneCache.outputFile != null) {
      RingtoneCache.release(ringtoneCache.outputFile.getName());
    }
    super.onDestroy();
  }
}
