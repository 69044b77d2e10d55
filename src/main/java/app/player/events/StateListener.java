package app.player.events;

/**
 * Receives a player state code as a plain int.
 */
public interface StateListener {
  void onState(int state);
}
