/*
 * Function object that writes two strings into a Bundle under the keys "source" and "name", for
 * use as a logEvent fill function. It shares the "name" key with NameBundleSetter. A null bundle
 * is rejected, while null strings are stored as they are.
 */
package app.analytics;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SourceNameBundleSetter extends Lambda<Unit> implements Function1<Bundle, Unit> {
    public final String source;
    public final String name;

    public SourceNameBundleSetter(String src, String name) {
        super(1);
        this.source = src;
        this.name = name;
    }

    @Override
    public Unit invoke(@NotNull Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "$receiver");
        bundle.putString("source", this.source);
        bundle.putString("name", this.name);
        return Unit.INSTANCE;
    }


}
