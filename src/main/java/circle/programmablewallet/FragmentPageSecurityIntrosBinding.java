/*
 * Inflates the security-intro layout and keeps its five required child views in final fields
 * beside the root ConstraintLayout, which getRoot returns as the fragment's view. Both inflate
 * overloads end in bind, which looks the views up in a fixed order and throws a
 * NullPointerException naming the first missing id.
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

/**
 * Binds the security-intro page: headline, icon, description, link and the continue button.
 */
public final class FragmentPageSecurityIntrosBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btMain;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView link;

  @NonNull
  public final ImageView mainIcon;

  @NonNull
  public final TextView title;

  public FragmentPageSecurityIntrosBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btMain, @NonNull TextView desc, @NonNull TextView link,
      @NonNull ImageView mainIcon, @NonNull TextView title) {
    this.rootView = rootView;
    this.btMain = btMain;
    this.desc = desc;
    this.link = link;
    this.mainIcon = mainIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageSecurityIntrosBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageSecurityIntrosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the view is added below instead. When attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_security_intros, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageSecurityIntrosBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id that failed, so the message names that view.
    int id;
    // Each null lookup breaks out of this labelled block and skips the constructor, so code after
    // the block runs only on failure.
    missingId: {
      id = R.id.btMain;
      TextView btMain = ViewBindings.findChildViewById(rootView, id);
      if (btMain == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.mainIcon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new FragmentPageSecurityIntrosBinding((ConstraintLayout) rootView, btMain, desc, link,
          mainIcon, title);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
