/*
 * Posts the reminder notification each time its broadcast arrives. It builds an intent for the
 * purchase screen that carries the discount extra and wraps it in a pending intent. It then makes
 * sure the reminder channel exists and shows the notification on that channel under a fixed id.
 */
package io.velbevio;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Receives {@link WorkerForSendBroadcast}'s broadcast and posts the reminder notification, which
 * opens the purchase screen with the discount.
 */
public final class ReceiverForShowNotification extends BroadcastReceiver {
    /**
     * The same id names the channel when it is created and when the notification is built, so the
     * two must match.
     */
    public static final String CHANNEL_ID = "reminder";
    /**
     * Because the id is fixed, a new reminder replaces one that is still shown instead of adding a
     * second.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent buy = new Intent()
                .setClassName(context, "io.velbevio.buyActivity.BuyActivity")
                .putExtra("velbevio_premium_discount_50", "velbevio_premium_discount_50")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each broadcast.
        PendingIntent open = PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating a channel that already exists is allowed, so this runs on every broadcast.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.reminder_channel_name))
                .build());
        // Auto-cancel removes the notification once its tap opens the purchase screen.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.reminder_notification_title))
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
