package app.main;

import app.crash.CrashLog;
import app.crash.Logger;

import e.d.b.b.a.d0.a;
import e.d.b.b.a.d0.c;

/**
 * Ad callback; it forwards the opened event to the registered holder listener, if any, and logs
 * it.
 */
public final class AdOpenedListener extends c {

    @Override
    public void a() {
        AdCallbackHolder.AdCallback listener = AdCallbackHolder.listener;
        // The listener is static and may be unset, so a null check is needed.
        if (listener != null) {
            listener.onAdOpened();
        }
        Logger logger = CrashLog.logger;
        logger.log("velbevio", "Ad opened.");
    }

    @Override
    public void b(a it) {
    }
}
