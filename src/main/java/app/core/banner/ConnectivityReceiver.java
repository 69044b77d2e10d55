package app.core.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.media.UiUtils;
import io.velbevio.ads.AdController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Registered by AdController for android.net.conn.CONNECTIVITY_CHANGE after a banner failed to load
 * offline. When the network is back it runs the queued connection actions once and unregisters.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final AdController controller;

    public ConnectivityReceiver(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A change that still leaves no network keeps the receiver registered and the actions
        // queued.
        if (!UiUtils.INSTANCE.isNetworkAvailable()) {
            return;
        }
        // Unregistered and detached first, so a second broadcast cannot run the same actions
        // again.
        controller.context.unregisterReceiver(this);
        controller.receiver = null;
        // Copied and cleared before running, so an action queued during the loop waits for the
        // next registration.
        List<Function0<Unit>> actions = new ArrayList<>(controller.pendingConnectionActions);
        controller.pendingConnectionActions.clear();
        for (Function0<Unit> action : actions) {
            action.invoke();
        }
    }
}
