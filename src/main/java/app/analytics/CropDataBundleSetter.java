/*
 * Kotlin one-argument function object that copies the fields of one AnalyticsCropData into a
 * Bundle under fixed keys. The crop logging methods pass it as the fill function of logEvent.
 * FirebaseAnalyticsManager invokes it on a new Bundle before sending the start_crop_song event.
 */
package app.analytics;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import app.model.AnalyticsCropData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CropDataBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public final AnalyticsCropData cropData;

    public CropDataBundleSetter(AnalyticsCropData cropData) {
        // Arity 1: the function takes exactly the bundle.
        super(1);
        this.cropData = cropData;
    }

    @Override
    public Unit invoke(@NotNull Bundle bundle) {
        // Fails fast on a null bundle. The crop fields are written as they are, null strings
        // included.
        Intrinsics.checkParameterIsNotNull(bundle, "$receiver");
        bundle.putString("title", this.cropData.titleTrack);
        bundle.putString("artist", this.cropData.artist);
        bundle.putLong("duration", this.cropData.durationTrack);
        bundle.putString("format", this.cropData.format);
        bundle.putInt("start_percent", this.cropData.startCrop);
        bundle.putInt("end_percent", this.cropData.endCrop);
        bundle.putInt("smooth_duration", this.cropData.smoothStart);
        return Unit.INSTANCE;
    }


}
