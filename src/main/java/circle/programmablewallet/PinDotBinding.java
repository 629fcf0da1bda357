/*
 * Holds an ImageView and two TextViews found beneath a FrameLayout root, giving direct field
 * access to them. bind looks them up in the order dot, num, numPlaceholder and builds the instance
 * only when all three exist; otherwise it throws with the first missing id.
 */
package circle.programmablewallet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class PinDotBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView dot;

  @NonNull
  public final TextView num;

  @NonNull
  public final TextView numPlaceholder;

  /**
   * Assigns the three children and root as given, without lookups; bind is what guarantees they
   * exist.
   */
  public PinDotBinding(@NonNull FrameLayout rootView, @NonNull ImageView dot, @NonNull TextView num,
      @NonNull TextView numPlaceholder) {
    this.rootView = rootView;
    this.dot = dot;
    this.num = num;
    this.numPlaceholder = numPlaceholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinDotBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.dot;
      ImageView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.num;
      TextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.numPlaceholder;
      TextView numPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (numPlaceholder == null) {
        break missingId;
      }

      // The cast means this binding only accepts a FrameLayout root; FragmentPageVerifyOtpBinding
      // passes each dot view here.
      return new PinDotBinding((FrameLayout) rootView, dot, num, numPlaceholder);
    }
    // If num is absent, id holds R.id.num here and numPlaceholder is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
