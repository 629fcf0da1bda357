/*
 * Binds a title and three value TextViews under a ConstraintLayout root built elsewhere. bind is
 * the only factory and either returns all four views or throws naming the first missing ID.
 */
package circle.programmablewallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class ThreeValueSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value3;

  public ThreeValueSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title,
      @NonNull TextView value1, @NonNull TextView value2, @NonNull TextView value3) {
    this.rootView = rootView;
    this.title = title;
    this.value1 = value1;
    this.value2 = value2;
    this.value3 = value3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeValueSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go title, value1, value2, value3, with id set before each. So a root lacking both
    // value2 and value3 is reported as missing value2.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = ViewBindings.findChildViewById(rootView, id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = ViewBindings.findChildViewById(rootView, id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.value3;
      TextView value3 = ViewBindings.findChildViewById(rootView, id);
      if (value3 == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a non-ConstraintLayout root
      // fails with ClassCastException at this point.
      return new ThreeValueSummaryBinding((ConstraintLayout) rootView, title, value1, value2,
          value3);
    }
    // The message carries the resource name of the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
