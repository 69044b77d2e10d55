/*
 * Second shared Action whose run does nothing, an ignored completion callback.
 */
package app.marketing;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action {
  public static final NoOpAction INSTANCE = new NoOpAction();

  @Override
  public final void run() {
  }
}
