/*
 * Inflates or binds a ConstraintLayout-rooted layout and stores its children as final fields: six
 * PinDotBinding children, a nested ConstraintLayout, a KeepImeEditText, a LinearLayout, a
 * Guideline and six TextViews. Both inflate overloads lead to bind, which resolves ids in field
 * order and wraps each dot view with PinDotBinding.bind. It either returns a complete binding or
 * throws naming the first missing id. contentLayout is not looked up; it holds the root view
 * itself.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;
import circle.programmablewallet.sdk.internal.presentation.widget.edittext.KeepImeEditText;

public final class FragmentPageVerifyOtpBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout centerLayout;

  /**
   * Same object as rootView; bind fills it from the root cast.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * dot0 to dot5 are six separate PinDotBinding instances, one per included view, each with its
   * own dot, num and numPlaceholder children.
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
  public final Guideline guideHelf;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView otpDash;

  @NonNull
  public final TextView otpHead;

  @NonNull
  public final TextView otpSendAgain;

  @NonNull
  public final TextView otpSendAgainHint;

  @NonNull
  public final TextView pinErr;

  @NonNull
  public final LinearLayout pinSquLl;

  @NonNull
  public final KeepImeEditText pinValue;

  /**
   * Takes already built dot bindings and stores everything as given; it performs no lookups or
   * checks.
   */
  public FragmentPageVerifyOtpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout centerLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull PinDotBinding dot0, @NonNull PinDotBinding dot1, @NonNull PinDotBinding dot2,
      @NonNull PinDotBinding dot3, @NonNull PinDotBinding dot4, @NonNull PinDotBinding dot5,
      @NonNull Guideline guideHelf, @NonNull TextView msg, @NonNull TextView otpDash,
      @NonNull TextView otpHead, @NonNull TextView otpSendAgain, @NonNull TextView otpSendAgainHint,
      @NonNull TextView pinErr, @NonNull LinearLayout pinSquLl,
      @NonNull KeepImeEditText pinValue) {
    this.rootView = rootView;
    this.centerLayout = centerLayout;
    this.contentLayout = contentLayout;
    this.dot0 = dot0;
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.dot4 = dot4;
    this.dot5 = dot5;
    this.guideHelf = guideHelf;
    this.msg = msg;
    this.otpDash = otpDash;
    this.otpHead = otpHead;
    this.otpSendAgain = otpSendAgain;
    this.otpSendAgainHint = otpSendAgainHint;
    this.pinErr = pinErr;
    this.pinSquLl = pinSquLl;
    this.pinValue = pinValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageVerifyOtpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the returned root is standalone and carries no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageVerifyOtpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the new view rather than the parent. When
    // attachToParent is true the view is added explicitly, which needs a non-null parent.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_verify_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws with the view already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPageVerifyOtpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.centerLayout;
      ConstraintLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      // This cast runs after only the centerLayout lookup, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.dot0;
      View dot0 = ViewBindings.findChildViewById(rootView, id);
      if (dot0 == null) {
        break missingId;
      }
      // PinDotBinding.bind throws its own NullPointerException if dot, num or numPlaceholder is
      // absent in this dot, so that error names the inner id, not R.id.dot0.
      PinDotBinding binding_dot0 = PinDotBinding.bind(dot0);

      id = R.id.dot1;
      View dot1 = ViewBindings.findChildViewById(rootView, id);
      if (dot1 == null) {
        break missingId;
      }
      PinDotBinding binding_dot1 = PinDotBinding.bind(dot1);

      id = R.id.dot2;
      View dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }
      PinDotBinding binding_dot2 = PinDotBinding.bind(dot2);

      id = R.id.dot3;
      View dot3 = ViewBindings.findChildViewById(rootView, id);
      if (dot3 == null) {
        break missingId;
      }
      PinDotBinding binding_dot3 = PinDotBinding.bind(dot3);

      id = R.id.dot4;
      View dot4 = ViewBindings.findChildViewById(rootView, id);
      if (dot4 == null) {
        break missingId;
      }
      PinDotBinding binding_dot4 = PinDotBinding.bind(dot4);

      // Example: if dot0 through dot4 bind but dot5 is absent, id equals R.id.dot5 at the break,
      // and guide_helf onward is never searched.
      id = R.id.dot5;
      View dot5 = ViewBindings.findChildViewById(rootView, id);
      if (dot5 == null) {
        break missingId;
      }
      PinDotBinding binding_dot5 = PinDotBinding.bind(dot5);

      id = R.id.guide_helf;
      Guideline guideHelf = ViewBindings.findChildViewById(rootView, id);
      if (guideHelf == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.otpDash;
      TextView otpDash = ViewBindings.findChildViewById(rootView, id);
      if (otpDash == null) {
        break missingId;
      }

      id = R.id.otpHead;
      TextView otpHead = ViewBindings.findChildViewById(rootView, id);
      if (otpHead == null) {
        break missingId;
      }

      id = R.id.otpSendAgain;
      TextView otpSendAgain = ViewBindings.findChildViewById(rootView, id);
      if (otpSendAgain == null) {
        break missingId;
      }

      id = R.id.otpSendAgainHint;
      TextView otpSendAgainHint = ViewBindings.findChildViewById(rootView, id);
      if (otpSendAgainHint == null) {
        break missingId;
      }

      id = R.id.pinErr;
      TextView pinErr = ViewBindings.findChildViewById(rootView, id);
      if (pinErr == null) {
        break missingId;
      }

      id = R.id.pin_squ_ll;
      LinearLayout pinSquLl = ViewBindings.findChildViewById(rootView, id);
      if (pinSquLl == null) {
        break missingId;
      }

      // pinValue is last, so its absence is only reported after every earlier view, including all
      // six dots, has been found and bound.
      id = R.id.pinValue;
      KeepImeEditText pinValue = ViewBindings.findChildViewById(rootView, id);
      if (pinValue == null) {
        break missingId;
      }

      // Reached only when all sixteen id lookups in this block succeeded and each dot binding
      // returned.
      return new FragmentPageVerifyOtpBinding((ConstraintLayout) rootView, centerLayout,
          contentLayout, binding_dot0, binding_dot1, binding_dot2, binding_dot3, binding_dot4,
          binding_dot5, guideHelf, msg, otpDash, otpHead, otpSendAgain, otpSendAgainHint, pinErr,
          pinSquLl, pinValue);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
