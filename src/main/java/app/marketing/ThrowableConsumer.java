/*
 * Error consumer that ignores Throwables; the two shared instances differ only in mode, and modes
 * 0 and 1 both return without doing anything.
 */
package app.marketing;

import io.reactivex.functions.Consumer;

public final class ThrowableConsumer<T> implements Consumer<Throwable> {
  public static final ThrowableConsumer ZERO_HANDLER = new ThrowableConsumer<Object>(0);
  public static final ThrowableConsumer ONE_HANDLER = new ThrowableConsumer<Object>(1);

  public final int mode;

  public ThrowableConsumer(int mode) {
    this.mode = mode;
  }

  @Override public final void accept(Throwable throwable) {
    switch (mode) {
      case 0:
        return;
      case 1:
        return;
    }
    // Any other mode reaches throw null, which throws a NullPointerException.
    throw null;
  }
}
