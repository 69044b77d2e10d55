/*
 * Function object that writes one string under the key "name" into a Bundle, for use as a logEvent
 * fill function. A null bundle is rejected, while a null name is stored as is.
 */
package app.analytics;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NameBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public final String name;

    public NameBundleSetter(String name) {
        super(1);
        this.name = name;
    }

    @Override
    public Unit invoke(@NotNull Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "$receiver");
        bundle.putString("name", this.name);
        return Unit.INSTANCE;
    }
}
