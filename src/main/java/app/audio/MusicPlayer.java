package app.audio;

import android.net.Uri;

/**
 * Loads one audio source by Uri and reports position and duration in milliseconds.
 */
public interface MusicPlayer {
  boolean isPlaying();
  void release();
  long getPosition();
  void setLooping(boolean looping);
  void seekTo(long pos);
  void seekToPrecise(long timeMs);
  /** Loads the Uri, or toggles play and pause when it is the one loaded; true when playing. */
  boolean load(Uri uri);
  long getDuration();
  void stop();
}
