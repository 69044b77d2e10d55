/*
 * Shared Action that does nothing, used as an ignored completion callback.
 */
package app.marketing;

import io.reactivex.functions.Action;

public final class CompletableNoOpAction implements Action {
  public static final CompletableNoOpAction INSTANCE = new CompletableNoOpAction();

  @Override
  public final void run() {
  }
}
