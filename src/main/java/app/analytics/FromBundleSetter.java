/*
 * Function object that writes one string under the key "from" into a Bundle, for use as a logEvent
 * fill function. A null bundle is rejected, while a null string is stored as is.
 */
package app.analytics;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FromBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public final String from;

    public FromBundleSetter(String from) {
        super(1);
        this.from = from;
    }

    @Override
    public Unit invoke(@NotNull Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "$receiver");
        bundle.putString("from", this.from);
        return Unit.INSTANCE;
    }


}
