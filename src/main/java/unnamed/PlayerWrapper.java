/*
 * Forwards each MusicPlayer call unchanged to the wrapped player and returns its result, with no
 * state or logic of its own. Behaviour such as what a repeated load does therefore comes entirely
 * from the held player.
 */
package unnamed;

import android.net.Uri;

import app.audio.MusicPlayer;

/**
 * A MusicPlayer that hands every call on to the player it wraps (a BassPlayer).
 */
public final class PlayerWrapper implements MusicPlayer {

  /**
   * Public and final: callers can reach the wrapped player directly, and it cannot be swapped
   * after construction.
   */
  public final MusicPlayer player;

  public PlayerWrapper(MusicPlayer player) {
    // There is no null check here, so a null player fails with a NullPointerException only on the
    // first forwarded call.
    this.player = player;
  }

  @Override
  public boolean isPlaying() {
    return player.isPlaying();
  }

  @Override
  public void release() {
    player.release();
  }

  @Override
  public long getPosition() {
    return player.getPosition();
  }

  @Override
  public void setLooping(boolean looping) {
    player.setLooping(looping);
  }

  @Override
  public void seekTo(long pos) {
    player.seekTo(pos);
  }

  @Override
  public void seekToPrecise(long timeMs) {
    player.seekToPrecise(timeMs);
  }

  @Override
  public boolean load(Uri uri) {
    return player.load(uri);
  }

  @Override
  public long getDuration() {
    return player.getDuration();
  }

  @Override
  public void stop() {
    player.stop();
  }
}
