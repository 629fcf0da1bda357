/*
 * Binds the views of the circlepw_fragment_page_sso_raw_tx layout to typed fields, so callers can
 * reach them without repeated id lookups. inflate creates the view tree from that layout, adds it
 * to a parent only on request, and passes the top view to bind. bind finds six children by id in a
 * fixed order and returns a binding holding them with the top view, or throws a
 * NullPointerException naming the first id it could not find. Instances keep only these final
 * references.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class SsoRawTxBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView btMain;

    /**
     * Same object as root: bind fills it by casting the top view rather than by an id lookup.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView errorMsg;

    @NonNull
    public final LinearLayout ll;

    @NonNull
    public final TextView msg;

    @NonNull
    public final TextView rawTxDesc;

    @NonNull
    public final TextView rawTxValue;

    /**
     * Stores the references as given with no checks; only bind guarantees that they all came from
     * under one top view.
     */
    public SsoRawTxBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btMain,
                           @NonNull ConstraintLayout container, @NonNull TextView errorMsg,
                           @NonNull LinearLayout ll, @NonNull TextView msg, @NonNull TextView rawTxDesc,
                           @NonNull TextView rawTxValue) {
        this.root = rootView;
        this.btMain = btMain;
        this.container = container;
        this.errorMsg = errorMsg;
        this.ll = ll;
        this.msg = msg;
        this.rawTxDesc = rawTxDesc;
        this.rawTxValue = rawTxValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SsoRawTxBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SsoRawTxBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater uses parent only to make layout
        // params; the view is added below only when attachToParent is true.
        View root = inflater.inflate(R.layout.circlepw_fragment_page_sso_raw_tx, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SsoRawTxBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to report its resource name.
        int id;
        missingId:
        {
            id = R.id.btMain;
            TextView btMain = ViewBindings.findChildViewById(rootView, id);
            if (btMain == null) {
                break missingId;
            }

            // Needs no null check because it is the top view itself, so it can never be the id
            // reported as missing.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.errorMsg;
            TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
            if (errorMsg == null) {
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

            id = R.id.rawTxDesc;
            TextView rawTxDesc = ViewBindings.findChildViewById(rootView, id);
            if (rawTxDesc == null) {
                break missingId;
            }

            id = R.id.rawTxValue;
            TextView rawTxValue = ViewBindings.findChildViewById(rootView, id);
            if (rawTxValue == null) {
                break missingId;
            }

            return new SsoRawTxBinding((ConstraintLayout) rootView, btMain, container, errorMsg, ll,
                    msg, rawTxDesc, rawTxValue);
        }
        // Reached only through a break, where id still holds the lookup that returned null. For
        // example, if errorMsg is absent, id was last set to R.id.errorMsg, and that name is
        // reported even when later views are missing too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
