/*
 * Wraps the views of the layout circlepw_fragment_page_biometrics_allow_pin in one object with a
 * final field per view. The inflate methods build the tree from that layout and hand its root to
 * bind. bind looks up each child by ID and either returns a filled binding or throws when a
 * required child is absent.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class BiometricsAllowPinBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView continueButton;

  @NonNull
  public final TextView disableButton;

  @NonNull
  public final TextView skipButton;

  /**
   * Same object as rootView: bind fills it by casting the root rather than by a lookup, so both
   * fields point at the top ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView mainIcon;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  public BiometricsAllowPinBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView continueButton, @NonNull TextView disableButton,
      @NonNull TextView skipButton, @NonNull ConstraintLayout container,
      @NonNull ImageView mainIcon, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.disableButton = disableButton;
    this.skipButton = skipButton;
    this.container = container;
    this.mainIcon = mainIcon;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricsAllowPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BiometricsAllowPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the parent only supplies layout params. Attaching is done
    // by addView below, so bind always receives the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_biometrics_allow_pin, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BiometricsAllowPinBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its resource ID in id before searching, so breaking out of this block
    // leaves id naming the first missing view. For example, if btContinue is found but btDisable
    // is not, the exception names btDisable and later views are never searched.
    missingId: {
      id = R.id.btContinue;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.btDisable;
      TextView disableButton = ViewBindings.findChildViewById(rootView, id);
      if (disableButton == null) {
        break missingId;
      }

      id = R.id.btSkip;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // This is a cast, not a lookup: the root must itself be a ConstraintLayout, or this throws
      // ClassCastException before mainIcon is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.mainIcon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new BiometricsAllowPinBinding((ConstraintLayout) rootView, continueButton,
          disableButton, skipButton, container, mainIcon, subTitle, title);
    }
    // Reached only through a break; turns the failing ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
