/*
 * Binds the layout circlepw_fragment_host_new_pin: a ScrollControlViewPager and a nested toolbar
 * under a ConstraintLayout root. inflate builds the tree and calls bind. bind finds the pager,
 * then the toolbar view, and wraps the toolbar in its own ToolbarBinding.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;
import circle.programmablewallet.sdk.internal.presentation.widget.ScrollControlViewPager;

public final class NewPinHostBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScrollControlViewPager pager;

  @NonNull
  public final ToolbarBinding toolbar;

  public NewPinHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollControlViewPager pager, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPinHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPinHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so bind gets the layout root; when attachToParent is true, the
    // root is added to parent afterwards.
    View root = inflater.inflate(R.layout.circlepw_fragment_host_new_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPinHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pager;
      ScrollControlViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The toolbar is found as a plain View and handed to ToolbarBinding.bind. That call requires
      // it to be a Toolbar and may throw its own missing-view exception for the title inside it.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new NewPinHostBinding((ConstraintLayout) rootView, pager, binding_toolbar);
    }
    // id still holds pager or toolbar, whichever lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
