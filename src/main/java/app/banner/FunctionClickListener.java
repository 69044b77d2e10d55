/*
 * Adapts a Kotlin one-argument function to a View click listener, calling it with the clicked view
 * and failing if the function returns null.
 */
package app.banner;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionClickListener implements View.OnClickListener {
    public final Function1 listener;

    public FunctionClickListener(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View it) {
        Object result = this.listener.invoke(it);
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
    }
}
