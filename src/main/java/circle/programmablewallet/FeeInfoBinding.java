/*
 * Binds the fee icon, title, value and exchange value views under a ConstraintLayout root into
 * final fields. Only bind exists, so the tree must be inflated elsewhere and passed in, and a
 * missing child aborts with a NullPointerException naming it.
 */
package circle.programmablewallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class FeeInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView feeInfoIcon;

  @NonNull
  public final TextView feeTitle;

  @NonNull
  public final TextView feeValue;

  @NonNull
  public final TextView feeValueExchange;

  public FeeInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView feeInfoIcon,
      @NonNull TextView feeTitle, @NonNull TextView feeValue,
      @NonNull TextView feeValueExchange) {
    this.rootView = rootView;
    this.feeInfoIcon = feeInfoIcon;
    this.feeTitle = feeTitle;
    this.feeValue = feeValue;
    this.feeValueExchange = feeValueExchange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeeInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order icon, title, value, exchange value. id is set before each search,
    // so a break leaves it holding the first ID not found, which the message below reports.
    missingId: {
      id = R.id.feeInfoIcon;
      ImageView feeInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (feeInfoIcon == null) {
        break missingId;
      }

      id = R.id.feeTitle;
      TextView feeTitle = ViewBindings.findChildViewById(rootView, id);
      if (feeTitle == null) {
        break missingId;
      }

      id = R.id.feeValue;
      TextView feeValue = ViewBindings.findChildViewById(rootView, id);
      if (feeValue == null) {
        break missingId;
      }

      id = R.id.feeValueExchange;
      TextView feeValueExchange = ViewBindings.findChildViewById(rootView, id);
      if (feeValueExchange == null) {
        break missingId;
      }

      // The root is cast, not looked up, so binding a root of another view type throws
      // ClassCastException, and only after all four children were found.
      return new FeeInfoBinding((ConstraintLayout) rootView, feeInfoIcon, feeTitle, feeValue,
          feeValueExchange);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
