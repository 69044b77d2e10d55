package app.marketing;

import f.c.n.Consumer;

/**
 * Error consumer that drops every error, so a failed click report stays silent.
 */
public final class ErrorConsumer<T> implements Consumer<Throwable> {
  public static final ErrorConsumer INSTANCE = new ErrorConsumer();
  @Override
  public void a(Throwable th) {
  }
}
