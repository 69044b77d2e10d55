/*
 * WorkManager work that sends one broadcast to ReceiverForShowNotification through the application
 * context, then reports success.
 */
package io.velbevio;

import android.content.Context;
import android.content.Intent;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Отправляет broadcast в {@link ReceiverForShowNotification}.
 */
public final class WorkerForSendBroadcast extends Worker {
  public WorkerForSendBroadcast(Context context, WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @Override
  public Result doWork() {
    // The intent names the receiver class, so it is delivered to that component.
    getApplicationContext().sendBroadcast(new Intent(getApplicationContext(), ReceiverForShowNotification.class));
    return Result.success();
  }
}
