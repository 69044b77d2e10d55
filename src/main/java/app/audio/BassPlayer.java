/*
 * Plays one audio file at a time through the BASS library, keeping a stream handle, the Uri it
 * came from, a loop flag and a volume between calls. load frees the old stream, opens the new one
 * from an app asset or a resolved file path, reapplies the stored volume as a volume effect and
 * starts playback. Loading the Uri that is already loaded toggles play and pause instead. play and
 * pause keep any video view in the layout, the keep-screen-on flag and audio focus in step with
 * the stream. The volume effect handle is a static field of AudioCombiner, not a field of this
 * class.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.VideoView;

import com.un4seen.bass.BASS;

import app.audio2.AudioCombiner;

import io.velbevio.App;
import io.velbevio.R;
import io.velbevio.galdeLin.CropSongActivity;

import kotlin.jvm.internal.Intrinsics;

import unnamed.UriPathResolver;

public final class BassPlayer implements MusicPlayer, PlaybackControl, CropSongActivity.CropSongListener {

  public final Activity activity;

  /**
   * 0 until a stream opens, and set to 0 again after a failed open; every BASS call below uses it
   * as it stands.
   */
  public int streamHandle;
  /**
   * Set only once a stream has opened and its volume is applied, so load can compare against it to
   * choose between toggling and reloading.
   */
  public Uri currentUri;
  public AudioFocusController focusManager;
  /**
   * Read only by load, so a change applies to the next file opened, not to the stream already
   * playing.
   */
  public boolean looping;
  /**
   * Percent scale, divided by 100 for the effect target.
   */
  public float volume;

  public BassPlayer(Activity activity) {
    super();
    Intrinsics.checkNotNullParameter(activity, "activity");
    this.activity = activity;
    // The activity, not the App, so the focus listener can tell when it plays on the purchase screen.
    this.focusManager = new AudioFocusController(activity, this);

    this.looping = true;

    this.volume = 100.0F;

    // Inside the crop screen, this player registers itself as that screen's listener.
    if (activity instanceof CropSongActivity) {
      CropSongActivity cropSongActivity = (CropSongActivity) activity;
      Intrinsics.checkNotNullParameter(this, "listener");
      cropSongActivity.listener = this;
    }
  }

  @Override 
  public boolean isPlaying() {
    // 1 means the channel is currently playing
    return BASS.BASS_ChannelIsActive(this.streamHandle) == BASS.BASS_ACTIVE_PLAYING;
  }

  @Override 
  public void release() {
    BASS.BASS_StreamFree(this.streamHandle);
    this.focusManager.abandonFocus();
  }

  @Override 
  public void applyVolume(float volume) {
    // Stored so that the next load reapplies it to the new stream.
    this.volume = volume;
    int handle = this.streamHandle;
    // Removes the effect recorded in the shared handle, then adds a new one whose target is volume
    // / 100, so 50 gives 0.5.
    BASS.BASS_ChannelRemoveFX(handle, AudioCombiner.volumeFxHandle);
    BASS.BASS_FX_VOLUME_PARAM param = new BASS.BASS_FX_VOLUME_PARAM();
    param.fTarget = volume / 100.0F;
    // 9 is the volume effect
    AudioCombiner.volumeFxHandle = BASS.BASS_ChannelSetFX(handle, BASS.BASS_FX_VOLUME, 0);
    BASS.BASS_FXSetParameters(AudioCombiner.volumeFxHandle, param);
  }

  @Override 
  public long getPosition() {
    int handle = this.streamHandle;
    // Converts the byte position to seconds, then truncates to whole milliseconds: 2.3456 s gives
    // 2345.
    return (long) (BASS.BASS_ChannelBytes2Seconds(handle, BASS.BASS_ChannelGetPosition(handle, 0)) * 1000);
  }

  @Override 
  public void setLooping(boolean looping) {
    this.looping = looping;
  }

  @Override 
  public void play(AudioFocusController.AudioFocusType audioFocusParam) {
    Intrinsics.checkNotNullParameter(audioFocusParam, "audioFocusParam");
    // When the layout has a video view, it starts and pauses together with the audio.
    if (this.activity.findViewById(R.id.videoView) != null) {
      ((VideoView) this.activity.findViewById(R.id.videoView)).start();
    }
    BASS.BASS_ChannelPlay(this.streamHandle, false);
    Activity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "activity");
    // keep the screen on while playing
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    this.focusManager.applyFocusAction(audioFocusParam);
  }

  @Override 
  public void pause(AudioFocusController.AudioFocusType audioFocusParam) {
    Intrinsics.checkNotNullParameter(audioFocusParam, "audioFocusParam");
    if (this.activity.findViewById(R.id.videoView) != null) {
      ((VideoView) this.activity.findViewById(R.id.videoView)).pause();
    }
    BASS.BASS_ChannelPause(this.streamHandle);
    Activity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "activity");
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    this.focusManager.applyFocusAction(audioFocusParam);
  }

  @Override 
  public void seekTo(long timeMs) {
    int handle = this.streamHandle;
    // Integer division drops the fraction of a second, so 1500 ms seeks to 1 s, where
    // seekToPrecise seeks to 1.5 s.
    BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, timeMs / 1000), 0);
  }

  @Override 
  public void seekToPrecise(long timeMs) {
    int handle = this.streamHandle;
    BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, timeMs / 1000.0), 0);
  }

  @Override 
  public boolean load(Uri uri) {
    Intrinsics.checkNotNullParameter(uri, "uri");
    AudioFocusController.AudioFocusType audioFocusType = AudioFocusController.AudioFocusType.REQUEST_AUDIO_FOCUS;
    // Same Uri as the loaded one: toggle instead of reopening. Pausing abandons audio focus and
    // playing requests it.
    if (Intrinsics.areEqual(uri, this.currentUri)) {
      if (isPlaying()) {
        pause(AudioFocusController.AudioFocusType.ABANDON_AUDIO_FOCUS);
      } else {
        play(audioFocusType);
      }
    } else {
      try {
        // The old stream is freed before the new one opens, so a failed open leaves no stream at
        // all.
        BASS.BASS_StreamFree(this.streamHandle);
        // the freed stream's Uri no longer toggles it
        this.currentUri = null;
        // loop the stream, or let it be freed automatically when it ends
        int flags = this.looping ? BASS.BASS_SAMPLE_LOOP : BASS.BASS_STREAM_AUTOFREE;
        int newHandle;
        String uriString = uri.toString();
        // The bundled background track is an app asset rather than a file on disk, so it is opened
        // through its descriptor with offset and length. Any other Uri is resolved to a path and
        // opened whole, with 0 and 0.
        if (Intrinsics.areEqual(uriString, "android.resource://io.velbevio/assets/buy_screen_background_music.mp3")) {
          AssetFileDescriptor descriptor = App.getInstance().getAssets().openFd("buy_screen_background_music.mp3");
          Intrinsics.checkNotNullExpressionValue(descriptor, "App.instance.assets.open…en_background_music.mp3\")");
          newHandle = BASS.BASS_StreamCreateFile(descriptor.getParcelFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength(), flags);
        } else {
          newHandle = BASS.BASS_StreamCreateFile(UriPathResolver.resolvePath(App.getInstance(), uri), 0L, 0L, flags);
        }
        this.streamHandle = newHandle;
        // 0 is a file that can't be opened or decoded: shown as the playback error below
        if (newHandle == 0) throw new IllegalStateException("BASS error " + BASS.BASS_ErrorGetCode());
        float currentVolume = this.volume;
        // Same volume setup as applyVolume, run on the new handle so that a reload keeps the
        // stored level.
        BASS.BASS_ChannelRemoveFX(newHandle, AudioCombiner.volumeFxHandle);
        BASS.BASS_FX_VOLUME_PARAM param = new BASS.BASS_FX_VOLUME_PARAM();
        param.fTarget = currentVolume / 100.0F;
        AudioCombiner.volumeFxHandle = BASS.BASS_ChannelSetFX(newHandle, BASS.BASS_FX_VOLUME, 0);
        BASS.BASS_FXSetParameters(AudioCombiner.volumeFxHandle, param);
        int handle = this.streamHandle;
        BASS.BASS_ChannelSetPosition(handle, BASS.BASS_ChannelSeconds2Bytes(handle, 0.0), 0);
        // Recorded only here, so after a failed open currentUri stays null and the next load of
        // that Uri retries the open instead of toggling.
        this.currentUri = uri;
        play(audioFocusType);
      } catch (Throwable error) {
        Context context = App.getInstance();
        Intrinsics.checkNotNullParameter(context, "context");
        Toast.makeText(context, context.getString(R.string.all_music_screen_playback_error), Toast.LENGTH_LONG).show();
      }
    }
    return isPlaying();
  }

  @Override 
  public void setVolume(float volume) {
    // 2 is the channel volume attribute
    BASS.BASS_ChannelSetAttribute(this.streamHandle, BASS.BASS_ATTRIB_VOL, volume);
  }

  @Override 
  public long getDuration() {
    int handle = this.streamHandle;
    // Same conversion as getPosition, applied to the full stream length.
    return (long) (BASS.BASS_ChannelBytes2Seconds(handle, BASS.BASS_ChannelGetLength(handle, 0)) * 1000);
  }

  @Override 
  public void stop() {
    // Stops the channel without freeing it and without touching the window flag, audio focus or
    // video view.
    BASS.BASS_ChannelStop(this.streamHandle);
  }
}
