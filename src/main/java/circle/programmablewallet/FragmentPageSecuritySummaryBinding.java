/*
 * Inflates the security-summary layout and binds its button and RecyclerView by id, with the root
 * ConstraintLayout returned by getRoot. Both inflate paths go through bind, which returns a
 * binding only when both views exist.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

/**
 * Binds the security-summary page: the list of answered questions and the continue button.
 */
public final class FragmentPageSecuritySummaryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btMain;

  @NonNull
  public final RecyclerView list;

  public FragmentPageSecuritySummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btMain, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.btMain = btMain;
    this.list = list;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageSecuritySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageSecuritySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circlepw_fragment_page_security_summary, parent, false);
    // Because inflation passes false, the view is added to the parent only here. When
    // attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageSecuritySummaryBinding bind(@NonNull View rootView) {
    // id keeps the id of the failed lookup for the error message.
    int id;
    missingId: {
      id = R.id.btMain;
      TextView btMain = ViewBindings.findChildViewById(rootView, id);
      if (btMain == null) {
        break missingId;
      }

      id = R.id.list;
      // If both views are missing, btMain is reported, because it is checked first.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws.
      return new FragmentPageSecuritySummaryBinding((ConstraintLayout) rootView, btMain, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
