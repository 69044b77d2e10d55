/*
 * Shared error consumer that drops every Throwable, so failed subscriptions end quietly.
 */
package app.marketing;

import io.reactivex.functions.Consumer;

public final class ErrorConsumer<T> implements Consumer<Throwable> {
  public static final ErrorConsumer INSTANCE = new ErrorConsumer();
  @Override
  public void accept(Throwable th) {
  }
}
