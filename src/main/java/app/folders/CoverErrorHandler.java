/*
 * Error callback for a cover image load: whenever it is invoked, with any throwable or with null,
 * it clears the held drawee view by setting a null image URI.
 */
package app.folders;

import com.facebook.drawee.view.SimpleDraweeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CoverErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    public final SimpleDraweeView view;


    public CoverErrorHandler(SimpleDraweeView view) {
        super(1);
        this.view = view;
    }

    @Override
    public Unit invoke(Throwable th) {
        view.setImageURI((String) null);
        return Unit.INSTANCE;
    }
}
