/*
 * Holds the contact list screen's views, each found once by id so that callers get typed
 * references. inflate builds activity_contact_list with no parent and looks up the required views
 * in a fixed order. It builds the nested toolbar binding from the included view before handing
 * everything to the constructor. A lookup that returns null ends the search with a
 * NullPointerException that names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import io.velbevio.R;

public final class ActivityContactListBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Space actionBarSpace;

    @NonNull
    public final FrameLayout admobContainer;

    @NonNull
    public final RecyclerView contactsRecyclerView;

    @NonNull
    public final FrameLayout frameLayout;

    /**
     * A nested binding rather than a view. inflate checks its three child views separately from
     * the outer ones.
     */
    @NonNull
    public final ToolbarLayoutBinding include;

    @NonNull
    public final ProgressBar loadAdvertisingProgressBar;

    @NonNull
    public final ProgressBar loadTikTokVideoProgressBar;

    @NonNull
    public final View statusBarView;

    @NonNull
    public final View view;

    @NonNull
    public final TextView yourRingtonesHereTextView;

    public ActivityContactListBinding(
            @NonNull ConstraintLayout root,
            @NonNull Space actionBarSpace,
            @NonNull FrameLayout admobContainer,
            @NonNull RecyclerView contactsRecyclerView,
            @NonNull FrameLayout frameLayout,
            @NonNull ToolbarLayoutBinding include,
            @NonNull ProgressBar loadAdvertisingProgressBar,
            @NonNull ProgressBar loadTikTokVideoProgressBar,
            @NonNull View statusBarView,
            @NonNull View view,
            @NonNull TextView yourRingtonesHereTextView
    ) {
        this.root = root;
        this.actionBarSpace = actionBarSpace;
        this.admobContainer = admobContainer;
        this.contactsRecyclerView = contactsRecyclerView;
        this.frameLayout = frameLayout;
        this.include = include;
        this.loadAdvertisingProgressBar = loadAdvertisingProgressBar;
        this.loadTikTokVideoProgressBar = loadTikTokVideoProgressBar;
        this.statusBarView = statusBarView;
        this.view = view;
        this.yourRingtonesHereTextView = yourRingtonesHereTextView;
    }

    @NonNull
    public static ActivityContactListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout root comes back detached, and the
        // caller must add it to a view tree itself.
        @NonNull View rootView = inflater.inflate(R.layout.activity_contact_list, null, false);
        // id always holds the id of the most recent outer lookup. After a break it therefore names
        // the view that was missing, and the lookup order decides which missing id is reported
        // first.
        int id;
        // Every break in this labeled block skips the return and lands on the throw after the
        // block.
        missingId:
        {
            id = R.id.actionBarSpace;
            Space actionBarSpace = rootView.findViewById(id);
            if (actionBarSpace == null) {
                break missingId;
            }
            id = R.id.admobContainer;
            FrameLayout admobContainer = rootView.findViewById(id);
            if (admobContainer == null) {
                break missingId;
            }
            id = R.id.contactsRecyclerView;
            RecyclerView contactsRecyclerView = rootView.findViewById(id);
            if (contactsRecyclerView == null) {
                break missingId;
            }
            id = R.id.frameLayout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout == null) {
                break missingId;
            }
            id = R.id.include;
            // The include is found by its own id, then searched for the toolbar's children.
            View included = rootView.findViewById(id);
            if (included == null) {
                break missingId;
            }
            @NonNull
            ToolbarLayoutBinding toolbarBinding;
            {
                // views missing inside the included toolbar are reported through its own resources
                int i = R.id.backgroundSearchTextImageView;
                FrameLayout backgroundSearchTextImageView = included.findViewById(i);
                if (backgroundSearchTextImageView == null) {
                    // These lookups throw directly instead of breaking, because they use i and
                    // leave id unchanged.
                    String missingIncludedId = included.getResources().getResourceName(i);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingIncludedId));
                }
                i = R.id.headlineTextView;
                TextView headlineTextView = included.findViewById(i);
                if (headlineTextView == null) {
                    String missingIncludedId = included.getResources().getResourceName(i);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingIncludedId));
                }
                i = R.id.searchTwoImageView;
                ImageView searchTwoImageView = included.findViewById(i);
                if (searchTwoImageView == null) {
                    String missingIncludedId = included.getResources().getResourceName(i);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingIncludedId));
                }
                // The cast requires the included layout's root to be a Toolbar; any other type
                // throws ClassCastException.
                Toolbar toolbar = (Toolbar) included;
                // The same Toolbar object is passed as both the first and the last argument.
                toolbarBinding = new ToolbarLayoutBinding(toolbar, backgroundSearchTextImageView, headlineTextView, searchTwoImageView, toolbar);
            }
            id = R.id.loadAdvertisingProgressBar;
            ProgressBar loadAdvertisingProgressBar = rootView.findViewById(id);
            if (loadAdvertisingProgressBar == null) {
                break missingId;
            }
            id = R.id.loadTikTokVideoProgressBar;
            ProgressBar loadTikTokVideoProgressBar = rootView.findViewById(id);
            if (loadTikTokVideoProgressBar == null) {
                break missingId;
            }
            id = R.id.statusBarView;
            View statusBarView = rootView.findViewById(id);
            if (statusBarView == null) {
                break missingId;
            }
            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }
            id = R.id.yourRingtonesHereTextView;
            TextView yourRingtonesHereTextView = rootView.findViewById(id);
            if (yourRingtonesHereTextView == null) {
                break missingId;
            }
            // rootView is cast here, so the layout's root element must be a ConstraintLayout.
            return new ActivityContactListBinding((ConstraintLayout) rootView, actionBarSpace, admobContainer, contactsRecyclerView, frameLayout, toolbarBinding,
                    loadAdvertisingProgressBar, loadTikTokVideoProgressBar, statusBarView, view, yourRingtonesHereTextView);
        }
        // The message takes the package:id/name string from getResourceName, for example "Missing
        // required view with ID: " followed by that name.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}
