/*
 * Sends analytics to Firebase Analytics, fetching the Firebase instance from the application
 * object on every call. An event is built by creating a new Bundle, letting the optional fill
 * function populate it, then logging it under the event name. Crop events reuse that path, while
 * launch, click and screen calls are handed to DimensionUtils with this manager.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.marketing.DimensionUtils;
import app.model.AnalyticsCropData;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.velbevio.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FirebaseAnalyticsManager implements AnalyticsManager {
    @Override
    public void logCropSong(AnalyticsCropData analyticsCropData) {
        logEvent("start_crop_song",false, new CropDataBundleSetter(analyticsCropData));
    }

    @Override
    public void setUserProperty(@NonNull String name, @NonNull String value) {
        FirebaseAnalytics.getInstance(App.getInstance()).setUserProperty(name, value);
    }

    @Override
    public void logLaunch(int eventValue) {
        DimensionUtils.logLaunchEvent(this, eventValue);
    }

    @Override
    public void logEvent(@NonNull String eventName, boolean forced, Function1<? super Bundle, Unit> fillBundle) {
        // A new Bundle per call keeps one event's parameters out of the next. A null fillBundle
        // sends the event with no parameters.
        Bundle bundle = new Bundle();
        if(fillBundle!=null)
            fillBundle.invoke(bundle);
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(eventName, bundle);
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
