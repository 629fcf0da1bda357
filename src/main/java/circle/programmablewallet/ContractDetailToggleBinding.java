/*
 * Looks up three required children of a ConstraintLayout root (a View, a TextView and an
 * ImageView) and keeps them as final fields for direct access. bind does the lookups in a fixed
 * order and either returns a fully populated instance or throws on the first id it cannot find.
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

public final class ContractDetailToggleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View line;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView toggleIcon;

  /**
   * Assigns the references as given. Nothing checks them here, so bind is the route that ensures
   * each one was actually found.
   */
  public ContractDetailToggleBinding(@NonNull ConstraintLayout rootView, @NonNull View line,
      @NonNull TextView title, @NonNull ImageView toggleIcon) {
    this.rootView = rootView;
    this.line = line;
    this.title = title;
    this.toggleIcon = toggleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractDetailToggleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toggleIcon;
      ImageView toggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (toggleIcon == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; reaching this line means all three
      // lookups succeeded.
      return new ContractDetailToggleBinding((ConstraintLayout) rootView, line, title, toggleIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
