package app.player.events;

/**
 * Receives the progress of a render in percent.
 */
public interface StateListener {
  void onProgress(int percent);
}
