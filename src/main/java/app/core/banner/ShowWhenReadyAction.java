package app.core.banner;

import app.banner.BaseBanner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Queued by AdController when a banner's reload time is up while the controller is paused: on
 * resume it requests a new ad for the banner.
 */
public final class ShowWhenReadyAction implements Function0<Unit> {
    private final BaseBanner<?> banner;

    public ShowWhenReadyAction(BaseBanner<?> banner) {
        this.banner = banner;
    }

    /**
     * Requests a new ad for the banner, since its reload time passed while paused.
     */
    @Override
    public Unit invoke() {
        banner.load();
        return Unit.INSTANCE;
    }
}
