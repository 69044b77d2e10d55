/*
 * Checks that opening the start screen twice leaves exactly one enqueued job under the unique work
 * name "reminder", and that running that job's worker posts one notification whose tap starts
 * BuyActivity with a string extra. The test builds the worker by hand from the enqueued job's id
 * and calls doWork directly, so no WorkManager scheduling or delay is involved.
 */
package io.velbevio;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void startEnqueuesReminderOnceAndItsNotificationOpensDiscountedPurchase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupActivity(StartMenuActivity.class);
        // The second launch must not add a job; the size check below expects one entry under the
        // unique name.
        Robolectric.setupActivity(StartMenuActivity.class);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // The worker gets no input data and takes the enqueued job's id; Runnable::run as the
        // executor runs any submitted task at once on the calling thread.
        WorkerForSendBroadcast worker = new WorkerForSendBroadcast(app, new WorkerParameters(work.get(0).getId(),
                Data.EMPTY, Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 0, Runnable::run,
                null, null, null, null));
        worker.doWork();
        // Drains what the worker posted to the main looper, so the notification has been posted
        // before the manager is read.
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // Fires the notification's PendingIntent as a tap would; the idle that follows lets the
        // resulting activity start be recorded.
        posted.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent buy = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.velbevio.buyActivity.BuyActivity", buy.getComponent().getClassName());
        assertEquals("velbevio_premium_discount_50", buy.getStringExtra("velbevio_premium_discount_50"));
    }
}
