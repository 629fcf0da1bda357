/*
 * Binds the layout circlepw_layout_tip_popup: a FrameLayout root holding a tip TextView and a
 * triangle ImageView. inflate builds the tree unattached and passes it to bind. bind checks
 * tipText, then triangle, and throws on the first one absent.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class TipPopupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ImageView triangle;

  public TipPopupBinding(@NonNull FrameLayout rootView, @NonNull TextView tipText,
      @NonNull ImageView triangle) {
    this.rootView = rootView;
    this.tipText = tipText;
    this.triangle = triangle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists, so callers always state parent and attachToParent.
   */
  @NonNull
  public static TipPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circlepw_layout_tip_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TipPopupBinding bind(@NonNull View rootView) {
    // Each missing view throws at once instead of breaking out of a labeled block; the message has
    // the same form as in the other bindings.
    int id = R.id.tipText;
    TextView tipText = ViewBindings.findChildViewById(rootView, id);
    if (tipText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    id = R.id.triangle;
    ImageView triangle = ViewBindings.findChildViewById(rootView, id);
    if (triangle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new TipPopupBinding((FrameLayout) rootView, tipText, triangle);
  }
}
