/*
 * Holds the views of a form under one ConstraintLayout root: a q group (picker, picker image and
 * text, titles, error), an a group and an ah group (edit layouts, titles, values, errors), plus a
 * divider. Only bind is provided. It takes a root built elsewhere and finds sixteen children by ID
 * in a fixed order. It then passes them to the constructor, or throws naming the first ID it could
 * not find.
 */
package circle.programmablewallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class QuestionAnswerFormBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aEditLayout;

  /**
   * Looked up by the ID aErr; the field name differs from the ID.
   */
  @NonNull
  public final TextView aError;

  @NonNull
  public final TextView aTitle;

  @NonNull
  public final TextView aTitleMark;

  @NonNull
  public final EditText aValue;

  @NonNull
  public final ConstraintLayout ahEditLayout;

  /**
   * Looked up by the ID ahErr.
   */
  @NonNull
  public final TextView ahError;

  @NonNull
  public final TextView ahTitle;

  @NonNull
  public final EditText ahValue;

  /**
   * Looked up by the ID line, not divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView qError;

  @NonNull
  public final ConstraintLayout qPicker;

  /**
   * Looked up by the ID qPickerImg.
   */
  @NonNull
  public final ImageView qPickerImage;

  @NonNull
  public final TextView qPickerText;

  @NonNull
  public final TextView qTitle;

  @NonNull
  public final TextView qTitleMark;

  /**
   * Parameter order must match the argument order in bind. Many neighbouring parameters are
   * TextViews, so swapping two of them would still compile.
   */
  public QuestionAnswerFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aEditLayout, @NonNull TextView aError, @NonNull TextView aTitle,
      @NonNull TextView aTitleMark, @NonNull EditText aValue,
      @NonNull ConstraintLayout ahEditLayout, @NonNull TextView ahError, @NonNull TextView ahTitle,
      @NonNull EditText ahValue, @NonNull View divider, @NonNull TextView qError,
      @NonNull ConstraintLayout qPicker, @NonNull ImageView qPickerImage,
      @NonNull TextView qPickerText, @NonNull TextView qTitle, @NonNull TextView qTitleMark) {
    this.rootView = rootView;
    this.aEditLayout = aEditLayout;
    this.aError = aError;
    this.aTitle = aTitle;
    this.aTitleMark = aTitleMark;
    this.aValue = aValue;
    this.ahEditLayout = ahEditLayout;
    this.ahError = ahError;
    this.ahTitle = ahTitle;
    this.ahValue = ahValue;
    this.divider = divider;
    this.qError = qError;
    this.qPicker = qPicker;
    this.qPickerImage = qPickerImage;
    this.qPickerText = qPickerText;
    this.qTitle = qTitle;
    this.qTitleMark = qTitleMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionAnswerFormBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow constructor order: the a group first, then ah, then the divider, then q. Each
    // sets id before searching, so the exception reports the first absent ID. For example, a root
    // lacking both aValue and qTitle fails on aValue.
    missingId: {
      id = R.id.aEditLayout;
      ConstraintLayout aEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (aEditLayout == null) {
        break missingId;
      }

      id = R.id.aErr;
      TextView aError = ViewBindings.findChildViewById(rootView, id);
      if (aError == null) {
        break missingId;
      }

      id = R.id.aTitle;
      TextView aTitle = ViewBindings.findChildViewById(rootView, id);
      if (aTitle == null) {
        break missingId;
      }

      id = R.id.aTitleMark;
      TextView aTitleMark = ViewBindings.findChildViewById(rootView, id);
      if (aTitleMark == null) {
        break missingId;
      }

      id = R.id.aValue;
      // findChildViewById is generic, so the result is cast to EditText at this assignment. A view
      // of another type under this ID throws ClassCastException here rather than the missing-view
      // exception.
      EditText aValue = ViewBindings.findChildViewById(rootView, id);
      if (aValue == null) {
        break missingId;
      }

      id = R.id.ahEditLayout;
      ConstraintLayout ahEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (ahEditLayout == null) {
        break missingId;
      }

      id = R.id.ahErr;
      TextView ahError = ViewBindings.findChildViewById(rootView, id);
      if (ahError == null) {
        break missingId;
      }

      id = R.id.ahTitle;
      TextView ahTitle = ViewBindings.findChildViewById(rootView, id);
      if (ahTitle == null) {
        break missingId;
      }

      id = R.id.ahValue;
      EditText ahValue = ViewBindings.findChildViewById(rootView, id);
      if (ahValue == null) {
        break missingId;
      }

      id = R.id.line;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.qErr;
      TextView qError = ViewBindings.findChildViewById(rootView, id);
      if (qError == null) {
        break missingId;
      }

      id = R.id.qPicker;
      ConstraintLayout qPicker = ViewBindings.findChildViewById(rootView, id);
      if (qPicker == null) {
        break missingId;
      }

      id = R.id.qPickerImg;
      ImageView qPickerImage = ViewBindings.findChildViewById(rootView, id);
      if (qPickerImage == null) {
        break missingId;
      }

      id = R.id.qPickerText;
      TextView qPickerText = ViewBindings.findChildViewById(rootView, id);
      if (qPickerText == null) {
        break missingId;
      }

      id = R.id.qTitle;
      TextView qTitle = ViewBindings.findChildViewById(rootView, id);
      if (qTitle == null) {
        break missingId;
      }

      id = R.id.qTitleMark;
      TextView qTitleMark = ViewBindings.findChildViewById(rootView, id);
      if (qTitleMark == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout only after all sixteen children are found.
      return new QuestionAnswerFormBinding((ConstraintLayout) rootView, aEditLayout, aError,
          aTitle, aTitleMark, aValue, ahEditLayout, ahError, ahTitle, ahValue, divider, qError,
          qPicker, qPickerImage, qPickerText, qTitle, qTitleMark);
    }
    // Converts the ID left by the failing lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
