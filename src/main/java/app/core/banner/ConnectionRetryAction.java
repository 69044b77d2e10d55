package app.core.banner;

import app.banner.BaseBanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The retry of a banner whose load failed while offline: once the network is back (and the
 * controller resumed) it loads the banner again.
 */
public final class ConnectionRetryAction implements Function0<Unit> {
    private final BaseBanner<?> banner;

    public ConnectionRetryAction(BaseBanner<?> banner) {
        this.banner = banner;
    }

    /**
     * Runs when ConnectivityReceiver drains its queue, and loads the same banner again.
     */
    @Override
    public Unit invoke() {
        banner.load();
        return Unit.INSTANCE;
    }
}
