/*
 * Holds typed references to the views of the circlepw_fragment_page_new_pin layout, so callers
 * read fields instead of repeating id lookups. An instance comes from inflate, which inflates the
 * layout and passes its root to bind, or from bind called on a root that already exists. bind
 * finds each child by id in a fixed order and wraps nested pieces in PinDotBinding or
 * IconFrameBinding. It throws NullPointerException naming the first id it cannot find, so an
 * instance built by bind or inflate has every field filled.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;
import circle.programmablewallet.sdk.internal.presentation.widget.edittext.KeepImeEditText;

/**
 * Every field is final and set once by the constructor, so a binding stays tied to the single view
 * tree it was built from.
 */
public final class NewPinPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind casts the one root view for both.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * dot0 to dot5 hold six PinDotBinding wrappers rather than raw views; bind finds them under
   * R.id.dot0 to R.id.dot5 in that order and wraps each one.
   */
  @NonNull
  public final PinDotBinding dot0;

  @NonNull
  public final PinDotBinding dot1;

  @NonNull
  public final PinDotBinding dot2;

  @NonNull
  public final PinDotBinding dot3;

  @NonNull
  public final PinDotBinding dot4;

  @NonNull
  public final PinDotBinding dot5;

  @NonNull
  public final TextView forgotPin;

  @NonNull
  public final Guideline guideHelf;

  @NonNull
  public final Guideline guidePinTop;

  /**
   * Filled from the view with id R.id.msg; several fields have names unlike their ids, e.g.
   * pinError from R.id.pinErr and pinSquareLayout from R.id.pin_squ_ll.
   */
  @NonNull
  public final TextView message;

  @NonNull
  public final TextView pinError;

  @NonNull
  public final LinearLayout pinSquareLayout;

  @NonNull
  public final KeepImeEditText pinValue;

  @NonNull
  public final ContentLoadingProgressBar progress;

  @NonNull
  public final LinearLayout subArea;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title2;

  /**
   * Holds an IconFrameBinding that wraps the view with id R.id.togglePin, not the raw View.
   */
  @NonNull
  public final IconFrameBinding togglePin;

  @NonNull
  public final TextView useBiometrics;

  public NewPinPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull PinDotBinding dot0,
      @NonNull PinDotBinding dot1, @NonNull PinDotBinding dot2, @NonNull PinDotBinding dot3,
      @NonNull PinDotBinding dot4, @NonNull PinDotBinding dot5, @NonNull TextView forgotPin,
      @NonNull Guideline guideHelf, @NonNull Guideline guidePinTop, @NonNull TextView message,
      @NonNull TextView pinError, @NonNull LinearLayout pinSquareLayout,
      @NonNull KeepImeEditText pinValue, @NonNull ContentLoadingProgressBar progress,
      @NonNull LinearLayout subArea, @NonNull TextView title, @NonNull TextView title2,
      @NonNull IconFrameBinding togglePin, @NonNull TextView useBiometrics) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.dot0 = dot0;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.dot4 = dot4;
    this.dot5 = dot5;
    this.forgotPin = forgotPin;
    this.guideHelf = guideHelf;
    this.guidePinTop = guidePinTop;
    this.message = message;
    this.pinError = pinError;
    this.pinSquareLayout = pinSquareLayout;
    this.pinValue = pinValue;
    this.progress = progress;
    this.subArea = subArea;
    this.title = title;
    this.title2 = title2;
    this.togglePin = togglePin;
    this.useBiometrics = useBiometrics;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewPinPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewPinPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing the parent still lets it build matching
    // layout params, and with attaching off, inflate returns the layout root itself rather than
    // the parent, which is what bind needs. When attachToParent is true, parent must be non-null
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_new_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewPinPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The root itself serves as the container, so a root that is not a ConstraintLayout throws
      // ClassCastException here, before any child is looked up.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.dot0;
      View dot0;
      dot0 = ViewBindings.findChildViewById(rootView, id);
      if (dot0 == null) {
        break missingId;
      }
      // Reached only after the null check, so PinDotBinding.bind is never given null; the other
      // five dots repeat the same find, check and wrap steps.
      PinDotBinding binding_dot0 = PinDotBinding.bind(dot0);

      id = R.id.dot1;
      View dot1;
      dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }
      PinDotBinding binding_dot1 = PinDotBinding.bind(dot1);

      id = R.id.dot2;
      View dot2;
      dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }
      PinDotBinding binding_dot2 = PinDotBinding.bind(dot2);

      id = R.id.dot3;
      View dot3;
      dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }
      PinDotBinding binding_dot3 = PinDotBinding.bind(dot3);

      id = R.id.dot4;
      View dot4;
      dot4 = ViewBindings.findChildViewById(rootView, id);
      if (dot4 == null) {
        break missingId;
      }
      PinDotBinding binding_dot4 = PinDotBinding.bind(dot4);

      id = R.id.dot5;
      View dot5;
      dot5 = ViewBindings.findChildViewById(rootView, id);
      if (dot5 == null) {
        break missingId;
      }
      PinDotBinding binding_dot5 = PinDotBinding.bind(dot5);

      id = R.id.forgotPin;
      // findChildViewById returns null when no descendant has the id; a view that exists with a
      // type other than TextView throws ClassCastException here instead of reaching the null
      // check.
      TextView forgotPin = ViewBindings.findChildViewById(rootView, id);
      if (forgotPin == null) {
        break missingId;
      }

      id = R.id.guide_helf;
      Guideline guideHelf = ViewBindings.findChildViewById(rootView, id);
      if (guideHelf == null) {
        break missingId;
      }

      id = R.id.guide_pin_top;
      Guideline guidePinTop = ViewBindings.findChildViewById(rootView, id);
      if (guidePinTop == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.pinErr;
      TextView pinError = ViewBindings.findChildViewById(rootView, id);
      if (pinError == null) {
        break missingId;
      }

      id = R.id.pin_squ_ll;
      LinearLayout pinSquareLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinSquareLayout == null) {
        break missingId;
      }

      id = R.id.pinValue;
      KeepImeEditText pinValue = ViewBindings.findChildViewById(rootView, id);
      if (pinValue == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sub_area;
      LinearLayout subArea = ViewBindings.findChildViewById(rootView, id);
      if (subArea == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.togglePin;
      View togglePin = ViewBindings.findChildViewById(rootView, id);
      if (togglePin == null) {
        break missingId;
      }
      IconFrameBinding binding_togglePin = IconFrameBinding.bind(togglePin);

      id = R.id.useBiometrics;
      TextView useBiometrics = ViewBindings.findChildViewById(rootView, id);
      if (useBiometrics == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the argument order must match the
      // constructor, where neighbouring parameters share a type and a swap would still compile.
      return new NewPinPageBinding((ConstraintLayout) rootView, containerLayout, binding_dot0,
          binding_dot1, binding_dot2, binding_dot3, binding_dot4, binding_dot5, forgotPin,
          guideHelf, guidePinTop, message, pinError, pinSquareLayout, pinValue, progress, subArea,
          title, title2, binding_togglePin, useBiometrics);
    }
    // Reached only through a break, so id still holds the last id tried. E.g. if R.id.msg is
    // absent after all earlier lookups passed, getResourceName gives its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
