/*
 * Binds the layout circlepw_fragment_host_sso_pin: a ScrollControlViewPager, a title TextView and
 * a nested toolbar under a ConstraintLayout root. inflate creates the tree and passes its root to
 * bind. bind finds pager, title and toolbar in that order, wraps the toolbar with ToolbarBinding
 * and returns the filled binding.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;
import circle.programmablewallet.sdk.internal.presentation.widget.ScrollControlViewPager;

public final class SsoPinHostBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScrollControlViewPager pager;

  @NonNull
  public final TextView title;

  @NonNull
  public final ToolbarBinding toolbar;

  public SsoPinHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollControlViewPager pager, @NonNull TextView title,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.pager = pager;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SsoPinHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SsoPinHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params; attaching happens through addView, so bind
    // sees the inflated root.
    View root = inflater.inflate(R.layout.circlepw_fragment_host_sso_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SsoPinHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pager;
      ScrollControlViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.title;
      // This title is a direct lookup under the root. The toolbar's own title is bound separately
      // by ToolbarBinding under the ID toolbar_title.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new SsoPinHostBinding((ConstraintLayout) rootView, pager, title, binding_toolbar);
    }
    // id names whichever of pager, title or toolbar was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
