/*
 * Inflates or binds a ConstraintLayout-rooted layout and exposes its children as final fields,
 * some as plain views and seven as nested bindings built by the bind methods of
 * ThreeValueSummaryBinding, TitleValueBinding, ContractDetailToggleBinding, FeeInfoBinding and
 * TotalSummaryBinding. Both inflate overloads funnel into bind, which looks up each required id in
 * turn, wraps nested roots in their own bindings, and throws naming the first id it cannot find.
 * The contractData field is not looked up: it is the root view itself.
 */
package circle.programmablewallet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import circle.programmablewallet.sdk.R;

public final class FragmentPageSsoTxBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * abiFunction, infoFrom and infoTo share the ThreeValueSummaryBinding type but wrap three
   * separate views.
   */
  @NonNull
  public final ThreeValueSummaryBinding abiFunction;

  @NonNull
  public final CardView bottomFl;

  @NonNull
  public final TextView btMain;

  /**
   * Holds the same object as rootView; bind assigns it from the root cast rather than from a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout contractData;

  /**
   * Wraps the child found under R.id.contract_data, not the root held in contractData.
   */
  @NonNull
  public final TitleValueBinding contractDataRow;

  @NonNull
  public final ContractDetailToggleBinding contractDetailToggle;

  @NonNull
  public final ImageView currencyIcon;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final FeeInfoBinding infoFee;

  @NonNull
  public final ThreeValueSummaryBinding infoFrom;

  @NonNull
  public final ThreeValueSummaryBinding infoTo;

  @NonNull
  public final TotalSummaryBinding infoTotal;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView mainAmount;

  @NonNull
  public final TextView mainAmountExchange;

  @NonNull
  public final TextView msg;

  /**
   * Receives the nested bindings already built; it does not call any bind method itself.
   */
  public FragmentPageSsoTxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThreeValueSummaryBinding abiFunction, @NonNull CardView bottomFl,
      @NonNull TextView btMain, @NonNull ConstraintLayout contractData,
      @NonNull TitleValueBinding contractDataRow,
      @NonNull ContractDetailToggleBinding contractDetailToggle,
      @NonNull ImageView currencyIcon, @NonNull TextView errorMsg, @NonNull FeeInfoBinding infoFee,
      @NonNull ThreeValueSummaryBinding infoFrom, @NonNull ThreeValueSummaryBinding infoTo,
      @NonNull TotalSummaryBinding infoTotal, @NonNull LinearLayout ll,
      @NonNull TextView mainAmount, @NonNull TextView mainAmountExchange, @NonNull TextView msg) {
    this.rootView = rootView;
    this.abiFunction = abiFunction;
    this.bottomFl = bottomFl;
    this.btMain = btMain;
    this.contractData = contractData;
    this.contractDataRow = contractDataRow;
    this.contractDetailToggle = contractDetailToggle;
    this.currencyIcon = currencyIcon;
    this.errorMsg = errorMsg;
    this.infoFee = infoFee;
    this.infoFrom = infoFrom;
    this.infoTo = infoTo;
    this.infoTotal = infoTotal;
    this.ll = ll;
    this.mainAmount = mainAmount;
    this.mainAmountExchange = mainAmountExchange;
    this.msg = msg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageSsoTxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the new view gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageSsoTxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflate would otherwise return the parent
    // instead of the new view. The view is added below so bind still receives the layout's own
    // root. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.circlepw_fragment_page_sso_tx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageSsoTxBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.abi_function;
      View abiFunction = ViewBindings.findChildViewById(rootView, id);
      if (abiFunction == null) {
        break missingId;
      }
      // A nested bind throws its own NullPointerException naming its own missing child, so such a
      // failure escapes before later ids here are checked.
      ThreeValueSummaryBinding binding_abiFunction = ThreeValueSummaryBinding.bind(abiFunction);

      id = R.id.bottomFl;
      CardView bottomFl = ViewBindings.findChildViewById(rootView, id);
      if (bottomFl == null) {
        break missingId;
      }

      id = R.id.btMain;
      TextView btMain = ViewBindings.findChildViewById(rootView, id);
      if (btMain == null) {
        break missingId;
      }

      // This cast runs after only three lookups, so a root of another type fails here with
      // ClassCastException rather than at construction.
      ConstraintLayout contractData = (ConstraintLayout) rootView;

      id = R.id.contract_data;
      View contractDataRow = ViewBindings.findChildViewById(rootView, id);
      if (contractDataRow == null) {
        break missingId;
      }
      TitleValueBinding binding_contractDataRow = TitleValueBinding.bind(contractDataRow);

      id = R.id.contract_detail_toggle;
      View contractDetailToggle = ViewBindings.findChildViewById(rootView, id);
      if (contractDetailToggle == null) {
        break missingId;
      }
      ContractDetailToggleBinding binding_contractDetailToggle = ContractDetailToggleBinding.bind(contractDetailToggle);

      id = R.id.currencyIcon;
      ImageView currencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (currencyIcon == null) {
        break missingId;
      }

      id = R.id.errorMsg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      // Worked case: if every view up to errorMsg is found but info_fee is absent, the break
      // leaves id at R.id.info_fee, and the later info_from, info_to and info_total lookups never
      // run.
      id = R.id.info_fee;
      View infoFee = ViewBindings.findChildViewById(rootView, id);
      if (infoFee == null) {
        break missingId;
      }
      FeeInfoBinding binding_infoFee = FeeInfoBinding.bind(infoFee);

      id = R.id.info_from;
      View infoFrom = ViewBindings.findChildViewById(rootView, id);
      if (infoFrom == null) {
        break missingId;
      }
      ThreeValueSummaryBinding binding_infoFrom = ThreeValueSummaryBinding.bind(infoFrom);

      id = R.id.info_to;
      View infoTo = ViewBindings.findChildViewById(rootView, id);
      if (infoTo == null) {
        break missingId;
      }
      ThreeValueSummaryBinding binding_infoTo = ThreeValueSummaryBinding.bind(infoTo);

      id = R.id.info_total;
      View infoTotal = ViewBindings.findChildViewById(rootView, id);
      if (infoTotal == null) {
        break missingId;
      }
      TotalSummaryBinding binding_infoTotal = TotalSummaryBinding.bind(infoTotal);

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.mainAmount;
      TextView mainAmount = ViewBindings.findChildViewById(rootView, id);
      if (mainAmount == null) {
        break missingId;
      }

      id = R.id.mainAmountExchange;
      TextView mainAmountExchange = ViewBindings.findChildViewById(rootView, id);
      if (mainAmountExchange == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      // The first argument and contractData are the same cast root object, so both fields point at
      // one view.
      return new FragmentPageSsoTxBinding((ConstraintLayout) rootView, binding_abiFunction,
          bottomFl, btMain, contractData, binding_contractDataRow, binding_contractDetailToggle,
          currencyIcon, errorMsg, binding_infoFee, binding_infoFrom, binding_infoTo,
          binding_infoTotal, ll, mainAmount, mainAmountExchange, msg);
    }
    // id holds only ids looked up in this method; a child missing inside a nested layout is
    // reported by that nested bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
