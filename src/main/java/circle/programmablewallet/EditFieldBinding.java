/*
 * Binds eight required children of a ConstraintLayout root into final fields so callers reach them
 * without repeated lookups: a nested ConstraintLayout, an EditText, five TextViews and a plain
 * View. bind resolves them one by one in field order and builds the instance only when all eight
 * are present; otherwise it reports the first id that failed.
 */
package circle.programmablewallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class EditFieldBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final TextView editTitle;

  @NonNull
  public final TextView editTitleMark;

  @NonNull
  public final EditText editValue;

  @NonNull
  public final TextView hintTag;

  @NonNull
  public final TextView hintValue;

  @NonNull
  public final View line;

  @NonNull
  public final TextView questionTitle;

  public EditFieldBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout editLayout, @NonNull TextView editTitle,
      @NonNull TextView editTitleMark, @NonNull EditText editValue, @NonNull TextView hintTag,
      @NonNull TextView hintValue, @NonNull View line, @NonNull TextView questionTitle) {
    this.rootView = rootView;
    this.editLayout = editLayout;
    this.editTitle = editTitle;
    this.editTitleMark = editTitleMark;
    this.editValue = editValue;
    this.hintTag = hintTag;
    this.hintValue = hintValue;
    this.line = line;
    this.questionTitle = questionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFieldBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // Field names differ from the ids they are read from, e.g. editLayout comes from
      // R.id.aEditLayout and questionTitle from R.id.qTitle, so a layout change must keep these
      // ids, not the field names.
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

      id = R.id.aTitleMark;
      TextView editTitleMark = ViewBindings.findChildViewById(rootView, id);
      if (editTitleMark == null) {
        break missingId;
      }

      id = R.id.aValue;
      EditText editValue = ViewBindings.findChildViewById(rootView, id);
      if (editValue == null) {
        break missingId;
      }

      id = R.id.hTag;
      TextView hintTag = ViewBindings.findChildViewById(rootView, id);
      if (hintTag == null) {
        break missingId;
      }

      id = R.id.hValue;
      TextView hintValue = ViewBindings.findChildViewById(rootView, id);
      if (hintValue == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.qTitle;
      TextView questionTitle = ViewBindings.findChildViewById(rootView, id);
      if (questionTitle == null) {
        break missingId;
      }

      // Only reached when no lookup broke out; the root cast throws ClassCastException if the
      // bound view is not a ConstraintLayout.
      return new EditFieldBinding((ConstraintLayout) rootView, editLayout, editTitle, editTitleMark,
          editValue, hintTag, hintValue, line, questionTitle);
    }
    // Example: if aTitle and aTitleMark both exist but aValue does not, id still holds R.id.aValue
    // here and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
