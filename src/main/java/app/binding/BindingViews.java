package app.binding;

import android.view.View;

/**
 * The lookup the bindings' inflate methods share: a view of the layout by id, or an error naming
 * the missing id.
 */
final class BindingViews {

    /**
     * The unchecked cast trusts the caller's T. A view of another type fails with
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T require(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
