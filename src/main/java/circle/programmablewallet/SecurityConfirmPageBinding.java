/*
 * Binds the circlepw_fragment_page_security_confirm layout to typed fields: an edit area with
 * title and value, a main button, a main icon in a frame, a list holding four IconTextBinding
 * items, a progress bar, a scroll view and a title. inflate inflates the layout without attaching,
 * adds it to the parent if asked, and passes the root to bind. bind resolves each child by id in a
 * fixed order, wraps the four items, and throws NullPointerException naming the first id missing.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class SecurityConfirmPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The edit area's views come from ids with an a prefix: editLayout from R.id.aEditLayout,
   * editTitle from R.id.aTitle and editValue from R.id.aValue.
   */
  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final TextView editTitle;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final TextView mainButton;

  /**
   * Same object as rootView, since bind uses the cast root for both.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * item0 to item3 wrap the views with ids R.id.item0 to R.id.item3. itemList, found under
   * R.id.itemLl, is looked up on its own, and bind does not check that the items sit inside it.
   */
  @NonNull
  public final IconTextBinding item0;

  @NonNull
  public final IconTextBinding item1;

  @NonNull
  public final IconTextBinding item2;

  @NonNull
  public final IconTextBinding item3;

  @NonNull
  public final LinearLayout itemList;

  @NonNull
  public final ImageView mainIcon;

  @NonNull
  public final FrameLayout mainIconFrame;

  @NonNull
  public final ContentLoadingProgressBar progress;

  /**
   * Filled from R.id.scrollview; findChildViewById searches the whole subtree, so views nested
   * inside the scroll view are still found from the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  public SecurityConfirmPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout editLayout, @NonNull TextView editTitle,
      @NonNull EditText editValue, @NonNull TextView mainButton,
      @NonNull ConstraintLayout contentLayout, @NonNull IconTextBinding item0,
      @NonNull IconTextBinding item1, @NonNull IconTextBinding item2,
      @NonNull IconTextBinding item3, @NonNull LinearLayout itemList, @NonNull ImageView mainIcon,
      @NonNull FrameLayout mainIconFrame, @NonNull ContentLoadingProgressBar progress,
      @NonNull ScrollView scrollView, @NonNull TextView title) {
    this.rootView = rootView;
    this.editLayout = editLayout;
    this.editTitle = editTitle;
    this.editValue = editValue;
    this.mainButton = mainButton;
    this.contentLayout = contentLayout;
    this.item0 = item0;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.itemList = itemList;
    this.mainIcon = mainIcon;
    this.mainIconFrame = mainIconFrame;
    this.progress = progress;
    this.scrollView = scrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityConfirmPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityConfirmPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here makes inflate return the layout root rather than the parent; when
    // attachToParent is true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_security_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityConfirmPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.aEditLayout;
      ConstraintLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.aTitle;
      TextView editTitle = ViewBindings.findChildViewById(rootView, id);
      if (editTitle == null) {
        break missingId;
      }

      id = R.id.aValue;
      // A view with id aValue that is not an EditText makes this assignment throw
      // ClassCastException instead of taking the null path.
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.btMain;
      TextView mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // Cast only after four lookups, so a missing aEditLayout, aTitle, aValue or btMain is
      // reported before a wrong root type is.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.item0;
      View item0 = ViewBindings.findChildViewById(rootView, id);
      if (item0 == null) {
        break missingId;
      }
      // IconTextBinding.bind is reached only with a view known to exist; items 1 to 3 follow the
      // same find, check and wrap order.
      IconTextBinding binding_item0 = IconTextBinding.bind(item0);

      id = R.id.item1;
      View item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }
      IconTextBinding binding_item1 = IconTextBinding.bind(item1);

      id = R.id.item2;
      View item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }
      IconTextBinding binding_item2 = IconTextBinding.bind(item2);

      id = R.id.item3;
      View item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }
      IconTextBinding binding_item3 = IconTextBinding.bind(item3);

      id = R.id.itemLl;
      LinearLayout itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.mainIcon;
      ImageView mainIcon = ViewBindings.findChildViewById(rootView, id);
      if (mainIcon == null) {
        break missingId;
      }

      id = R.id.mainIconFl;
      FrameLayout mainIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainIconFrame == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The first argument and contentLayout are the same root object.
      return new SecurityConfirmPageBinding((ConstraintLayout) rootView, editLayout, editTitle,
          editValue, mainButton, contentLayout, binding_item0, binding_item1, binding_item2,
          binding_item3, itemList, mainIcon, mainIconFrame, progress, scrollView, title);
    }
    // E.g. if every lookup up to R.id.mainIconFl succeeds but R.id.progress fails, id holds
    // progress's id and the exception names it; scrollview and title are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
