/*
 * A stateless one-argument function, shared through INSTANCE, that stores "Start screen" under the
 * key "source" in the bundle it receives and returns Unit.
 */
package app.main;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SourceBundleInitializer extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public static final SourceBundleInitializer INSTANCE = new SourceBundleInitializer();

    public SourceBundleInitializer() {
        super(1);
    }

    @Override
    public Unit invoke(Bundle bundle) {
        bundle.putString("source", "Start screen");
        return Unit.INSTANCE;
    }
}
