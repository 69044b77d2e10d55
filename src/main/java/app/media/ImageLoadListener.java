package app.media;

import com.facebook.drawee.controller.BaseControllerListener;

import kotlin.jvm.functions.Function1;

/**
 * A Fresco controller listener that hands a failed load to onError.
 */
public final class ImageLoadListener extends BaseControllerListener<Object> {
    public final Function1<Throwable, ?> onError;

    public ImageLoadListener(Function1<Throwable, ?> onError, Function1<Object, ?> onLoaded) {
        this.onError = onError;
    }

    /**
     * Only failures are handed on. The other callbacks keep the base class's empty behaviour.
     */
    @Override
    public void onFailure(String id, Throwable throwable) {
        onError.invoke(throwable);
    }
}
