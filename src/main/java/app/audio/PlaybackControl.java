/*
 * Playback control where play and pause each take an audio focus action.
 */
package app.audio;

public interface PlaybackControl {
  boolean isPlaying();
  void play(AudioFocusController.AudioFocusType audioFocusParam);
  void pause(AudioFocusController.AudioFocusType audioFocusParam);
  void setVolume(float volume);
}
