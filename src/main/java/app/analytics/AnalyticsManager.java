/*
 * Declares the analytics operations that trackers implement, so callers can log events, clicks,
 * screens, launches, crop actions and user properties without knowing which backend receives them.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.model.AnalyticsCropData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AnalyticsManager {

    void logCropSong(AnalyticsCropData analyticsCropData);

    void setUserProperty(@NonNull String name, @NonNull String value);

    void logLaunch(int eventValue);

    void logEvent(@NonNull String eventName, boolean isForce, Function1<? super Bundle, Unit> fillBundle);

    void logClick(@NonNull String whereClick, int eventValue);

    void logScreen(int eventValue);

    int NONE = 0;
}
