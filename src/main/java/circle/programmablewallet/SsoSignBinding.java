/*
 * Binds the views of the circlepw_fragment_page_sso_sign layout to typed public fields. inflate
 * creates the view tree and passes its top view to bind. bind looks up twelve children by id in a
 * fixed order and reuses the top view as container. It then either builds the binding or throws a
 * NullPointerException naming the first id not found. The binding keeps only final references and
 * does no work after construction.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

import com.google.android.material.imageview.ShapeableImageView;

public final class SsoSignBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final CardView bottomFl;

    @NonNull
    public final TextView btMain;

    /**
     * Same object as root, taken by casting the top view in bind rather than by an id lookup.
     */
    @NonNull
    public final ConstraintLayout container;

    /**
     * bind assigns the found view to this type, so a view of another class under dappIcon throws
     * ClassCastException there instead of the missing-view exception.
     */
    @NonNull
    public final ShapeableImageView dappIcon;

    @NonNull
    public final TextView dappName;

    @NonNull
    public final TextView dappUrl;

    @NonNull
    public final TextView desc;

    @NonNull
    public final TextView errorMsg;

    /**
     * Held as a plain View, so any view class under the line id is accepted.
     */
    @NonNull
    public final View line;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final TextView msg;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView title;

    /**
     * Stores all fourteen references as given with no checks; the non-null and same-tree
     * guarantees hold only for instances made by bind.
     */
    public SsoSignBinding(@NonNull ConstraintLayout rootView, @NonNull CardView bottomFl,
                          @NonNull TextView btMain, @NonNull ConstraintLayout container,
                          @NonNull ShapeableImageView dappIcon, @NonNull TextView dappName,
                          @NonNull TextView dappUrl, @NonNull TextView desc,
                          @NonNull TextView errorMsg, @NonNull View line, @NonNull LinearLayout ll,
                          @NonNull TextView msg, @NonNull TextView subtitle,
                          @NonNull TextView title) {
        this.root = rootView;
        this.bottomFl = bottomFl;
        this.btMain = btMain;
        this.container = container;
        this.dappIcon = dappIcon;
        this.dappName = dappName;
        this.dappUrl = dappUrl;
        this.desc = desc;
        this.errorMsg = errorMsg;
        this.line = line;
        this.ll = ll;
        this.msg = msg;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SsoSignBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SsoSignBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent only for layout params; the view is added to parent below only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.circlepw_fragment_page_sso_sign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SsoSignBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId:
        {
            // bottomFl is checked first, so a layout missing it reports bottomFl even when other
            // children are also absent.
            id = R.id.bottomFl;
            CardView bottomFl = ViewBindings.findChildViewById(rootView, id);
            if (bottomFl == null) {
                break missingId;
            }

            id = R.id.btMain;
            TextView btMain = ViewBindings.findChildViewById(rootView, id);
            if (btMain == null) {
                break missingId;
            }

            // The top view itself serves as container, so this step cannot fail and never changes
            // id.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.dappIcon;
            ShapeableImageView dappIcon = ViewBindings.findChildViewById(rootView, id);
            if (dappIcon == null) {
                break missingId;
            }

            id = R.id.dappName;
            TextView dappName = ViewBindings.findChildViewById(rootView, id);
            if (dappName == null) {
                break missingId;
            }

            id = R.id.dappUrl;
            TextView dappUrl = ViewBindings.findChildViewById(rootView, id);
            if (dappUrl == null) {
                break missingId;
            }

            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.errorMsg;
            TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
            if (errorMsg == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.ll;
            LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
            if (ll == null) {
                break missingId;
            }

            id = R.id.msg;
            TextView msg = ViewBindings.findChildViewById(rootView, id);
            if (msg == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Every lookup above returned non-null to get here, which is what makes the field
            // annotations hold for bound instances.
            return new SsoSignBinding((ConstraintLayout) rootView, bottomFl, btMain, container,
                    dappIcon, dappName, dappUrl, desc, errorMsg, line, ll, msg, subtitle, title);
        }
        // id holds the resource id of the failed lookup; getResourceName turns it into the full
        // package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
