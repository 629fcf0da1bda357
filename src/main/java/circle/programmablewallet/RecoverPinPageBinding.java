/*
 * Binds the circlepw_fragment_page_recover_pin layout to typed fields: a bottom card with a main
 * button, an error LinearLayout with its icon and message, a progress bar, a title and five
 * EditFieldBinding inputs. Callers get an instance from inflate, which inflates the layout
 * unattached and then calls bind, or they call bind on an existing root. bind looks the children
 * up by id in a fixed order and wraps the five inputs in EditFieldBinding. It throws
 * NullPointerException naming the first id it fails to find.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class RecoverPinPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found under R.id.bottomFl; field names differ from ids throughout this class, e.g. mainButton
   * from R.id.btMain and errorLayout from R.id.errorFl.
   */
  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final TextView mainButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ContentLoadingProgressBar progress;

  /**
   * key0 to key4 come from ids R.id.q0 to R.id.q4; the index in each field name matches the index
   * in its id.
   */
  @NonNull
  public final EditFieldBinding key0;

  @NonNull
  public final EditFieldBinding key1;

  @NonNull
  public final EditFieldBinding key2;

  @NonNull
  public final EditFieldBinding key3;

  @NonNull
  public final EditFieldBinding key4;

  @NonNull
  public final TextView title;

  public RecoverPinPageBinding(@NonNull ConstraintLayout rootView, @NonNull CardView bottomCard,
      @NonNull TextView mainButton, @NonNull ConstraintLayout containerLayout,
      @NonNull LinearLayout errorLayout, @NonNull ImageView errorIcon,
      @NonNull TextView errorMessage, @NonNull ContentLoadingProgressBar progress,
      @NonNull EditFieldBinding key0, @NonNull EditFieldBinding key1,
      @NonNull EditFieldBinding key2, @NonNull EditFieldBinding key3,
      @NonNull EditFieldBinding key4, @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomCard = bottomCard;
    this.mainButton = mainButton;
    this.containerLayout = containerLayout;
    this.errorLayout = errorLayout;
    this.errorIcon = errorIcon;
    this.errorMessage = errorMessage;
    this.progress = progress;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecoverPinPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecoverPinPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so inflate returns the layout root and not the parent;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_recover_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecoverPinPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.bottomFl;
      CardView bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.btMain;
      TextView mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // The root is cast only after two lookups. A root that lacks R.id.bottomFl or R.id.btMain
      // reports the missing id even if it is not a ConstraintLayout; only a root holding both
      // reaches the ClassCastException here.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.errorFl;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.errorMsg;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.q0;
      // Kept as a plain View because EditFieldBinding.bind produces the typed form; the same find,
      // check and wrap order repeats for q1 to q4.
      View key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }
      EditFieldBinding binding_key0 = EditFieldBinding.bind(key0);

      id = R.id.q1;
      View key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }
      EditFieldBinding binding_key1 = EditFieldBinding.bind(key1);

      id = R.id.q2;
      View key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }
      EditFieldBinding binding_key2 = EditFieldBinding.bind(key2);

      id = R.id.q3;
      View key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }
      EditFieldBinding binding_key3 = EditFieldBinding.bind(key3);

      id = R.id.q4;
      View key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }
      EditFieldBinding binding_key4 = EditFieldBinding.bind(key4);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The first argument and containerLayout are the same root object.
      return new RecoverPinPageBinding((ConstraintLayout) rootView, bottomCard, mainButton,
          containerLayout, errorLayout, errorIcon, errorMessage, progress, binding_key0,
          binding_key1, binding_key2, binding_key3, binding_key4, title);
    }
    // id holds whichever lookup broke out, e.g. R.id.q2 if q0 and q1 were found but q2 was not;
    // getResourceName turns it into the package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
