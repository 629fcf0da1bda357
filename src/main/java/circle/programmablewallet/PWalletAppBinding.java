/*
 * Binds the views of the activity_p_wallet_app layout to typed fields. inflate builds the view
 * tree from that layout and hands its top view to bind. bind looks up the three required children
 * by id and either wraps them with the top view in a binding or throws, naming the first child it
 * could not find. The binding holds only final references and keeps no other state.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class PWalletAppBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout fragmentRoot;

    @NonNull
    public final ContentLoadingProgressBar progress;

    @NonNull
    public final ConstraintLayout renewSession;

    /**
     * Stores the given views without checking them; only bind guarantees that each one was found
     * under the same top view.
     */
    public PWalletAppBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fragmentRoot,
                             @NonNull ContentLoadingProgressBar progress,
                             @NonNull ConstraintLayout renewSession) {
        this.root = rootView;
        this.fragmentRoot = fragmentRoot;
        this.progress = progress;
        this.renewSession = renewSession;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static PWalletAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PWalletAppBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without adding the view, so attaching stays the separate step below.
        View root = inflater.inflate(R.layout.activity_p_wallet_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PWalletAppBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId:
        {
            // Lookups run in this fixed order, so when several children are missing only the first
            // one reached is named in the exception.
            id = R.id.fragmentRoot;
            FrameLayout fragmentRoot = ViewBindings.findChildViewById(rootView, id);
            if (fragmentRoot == null) {
                break missingId;
            }

            id = R.id.progress;
            ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.renewSession;
            ConstraintLayout renewSession = ViewBindings.findChildViewById(rootView, id);
            if (renewSession == null) {
                break missingId;
            }

            // rootView must be a FrameLayout here; any other view type makes this cast throw
            // ClassCastException.
            return new PWalletAppBinding((FrameLayout) rootView, fragmentRoot, progress, renewSession);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
