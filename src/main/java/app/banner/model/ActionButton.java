/*
 * Immutable value holding a button's title, action string, icon resource and optional message. By
 * annotation, only the message may be null.
 */
package app.banner.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ActionButton {
    @NonNull public final String title;
    @NonNull public final String action;
    public final int iconRes;
    @Nullable
    public final String message;

    public ActionButton(@NonNull String title, @NonNull String action, int iconRes, @Nullable String message) {
        this.title = title;
        this.action = action;
        this.iconRes = iconRes;
        this.message = message;
    }


}
