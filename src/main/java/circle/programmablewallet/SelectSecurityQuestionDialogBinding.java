/*
 * Binds the layout circlepw_dialog_select_security_question: background, line, list, toolbar and
 * top view inside a ConstraintLayout root that is also exposed as container. inflate builds the
 * tree unattached, optionally adds it to a parent, and calls bind. bind checks each child in turn
 * and nests a ToolbarBinding for the toolbar view.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class SelectSecurityQuestionDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View background;

  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final View topView;

  /**
   * Parameter order (background, line, list, container, toolbar, topView) differs from the field
   * order; calls must follow this signature, as bind does.
   */
  public SelectSecurityQuestionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull View line, @NonNull RecyclerView list,
      @NonNull ConstraintLayout container, @NonNull ToolbarBinding toolbar,
      @NonNull View topView) {
    this.rootView = rootView;
    this.container = container;
    this.background = background;
    this.line = line;
    this.list = list;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectSecurityQuestionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSecurityQuestionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circlepw_dialog_select_security_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSecurityQuestionDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // container is the root cast to ConstraintLayout, the same object later passed as rootView.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      // A found toolbar view is bound right away, so a missing title inside it throws from
      // ToolbarBinding.bind before topView is ever looked up.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      return new SelectSecurityQuestionDialogBinding((ConstraintLayout) rootView, background, line,
          list, container, binding_toolbar, topView);
    }
    // id holds bg, line, list, toolbar or topView, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
