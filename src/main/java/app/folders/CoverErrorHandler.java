package app.folders;

import com.facebook.drawee.view.SimpleDraweeView;

import o.Unit;
import o.s.b.Function1;
import o.s.c.Lambda;

/**
 * Clears the folder image when its cover fails to load.
 */
public final class CoverErrorHandler extends Lambda implements Function1<Throwable, Unit> {
    public final SimpleDraweeView view;


    public CoverErrorHandler(SimpleDraweeView view) {
        super(1);
        this.view = view;
    }

    @Override
    public Unit invoke(Throwable th) {
        // A null URI shows no image, not the last one loaded.
        view.setImageURI((String) null);
        return Unit.a;
    }
}
