/*
 * Fans analytics calls out to a fixed array of managers given at construction. Event and
 * user-property calls loop over that array in order. Crop calls are built into one event here and
 * go through this class's own logEvent. Launch, click and screen calls hand this composite itself
 * to DimensionUtils.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.marketing.DimensionUtils;
import app.model.AnalyticsCropData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CompositeAnalyticsManager implements AnalyticsManager {
    /**
     * With an empty array, the looping methods do nothing.
     */
    public final AnalyticsManager[] managers;

    public CompositeAnalyticsManager(AnalyticsManager... managers) {
        this.managers = managers;
    }

    @Override
    public void logCropSong(AnalyticsCropData analyticsCropData) {
        // Going through this class's logEvent lets one start_crop_song event with the crop details
        // reach each inner manager.
        logEvent("start_crop_song",false, new CropDataBundleSetter(analyticsCropData));
    }

    @Override
    public void setUserProperty(@NonNull String name, @NonNull String value) {
        for (AnalyticsManager manager : this.managers) {
            manager.setUserProperty(name, value);
        }
    }

    @Override
    public void logLaunch(int eventValue) {
        DimensionUtils.logLaunchEvent(this, eventValue);
    }


    @Override
    public void logEvent(@NonNull String eventName, boolean isForce, Function1<? super Bundle, Unit> fillBundle) {
        // Each manager receives the same fillBundle function, so it may run once per manager on
        // that manager's own bundle.
        for (AnalyticsManager manager : this.managers) {
            manager.logEvent(eventName, false, fillBundle);
        }
    }

    @Override
    public void logClick(@NonNull String whereClick, int eventValue) {
        DimensionUtils.logClickEvent(this, whereClick, eventValue);
    }

    @Override
    public void logScreen(int eventValue) {
        DimensionUtils.logScreenEvent(this, eventValue);
    }

}
