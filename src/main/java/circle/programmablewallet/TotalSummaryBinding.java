/*
 * Binds a line and three total TextViews (title, value, exchange value) under a ConstraintLayout
 * root built elsewhere. bind is the only factory: it returns all four views or throws naming the
 * first missing one.
 */
package circle.programmablewallet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class TotalSummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView totalTitle;

  @NonNull
  public final TextView totalValue;

  @NonNull
  public final TextView totalValueExchange;

  public TotalSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull TextView totalTitle, @NonNull TextView totalValue,
      @NonNull TextView totalValueExchange) {
    this.rootView = rootView;
    this.line = line;
    this.totalTitle = totalTitle;
    this.totalValue = totalValue;
    this.totalValueExchange = totalValueExchange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalSummaryBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup (line, totalTitle, totalValue, totalValueExchange), so on a
    // break it names the first absent view. For example, it names totalValue when line and
    // totalTitle exist but totalValue does not.
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.totalTitle;
      TextView totalTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalTitle == null) {
        break missingId;
      }

      id = R.id.totalValue;
      TextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      id = R.id.totalValueExchange;
      TextView totalValueExchange = ViewBindings.findChildViewById(rootView, id);
      if (totalValueExchange == null) {
        break missingId;
      }

      // The cast of the root runs only once every child is found.
      return new TotalSummaryBinding((ConstraintLayout) rootView, line, totalTitle, totalValue,
          totalValueExchange);
    }
    // The message is built from the resource name of the failing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
