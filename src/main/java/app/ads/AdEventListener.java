package app.ads;

import app.banner.model.BannerState;

/**
 * Receives the state changes of a banner, keyed by banner id. AdController listens to its banners
 * and hands each event on to the listener of the banner's request.
 */
public interface AdEventListener {
    /**
     * bannerId is the id of the banner whose state changed to event.
     */
    void onEvent(int bannerId, BannerState event);
}
