/*
 * Holds one static, settable callback that other code calls when an ad opens.
 */
package app.main;

public final class AdCallbackHolder {
    public static AdCallback listener;

    public interface AdCallback {
        void onAdOpened();
    }
}
