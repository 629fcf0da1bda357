/*
 * Renders a contract-interaction confirmation screen on top of a TransactionRequestPresenter,
 * which owns the binding and the amount, address and error display. showChallenges takes the first
 * challenge request, binds the amount and contract address, then picks one detail layout: raw call
 * data, or an ABI function with optional parameters. The chosen rows are kept in visibleViews. A
 * detail toggle forwards taps to toggleDetail and, through the caller's subscribe, receives the
 * Boolean that shows or hides those rows.
 */
package circle.programmablewallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import circle.programmablewallet.WalletViewUtils.applyConfigText
import circle.programmablewallet.WalletViewUtils.bindStringKey
import circle.programmablewallet.WalletViewUtils.loadIcon
import circle.programmablewallet.WalletViewUtils.shortenMiddle
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.presentation.Resource
import java.lang.ref.WeakReference

internal class ContractInteractionView(
    contextRef: WeakReference<Context>,
    screenWidth: Int,
    private val toggleDetail: () -> Unit,
    private val subscribe: ((Boolean) -> Unit) -> Unit,
): ScreenView {

    private val baseUi = TransactionRequestPresenter(contextRef, screenWidth)
    private var visibleViews: List<View>? = null

    /**
     * Returns false for null or empty input so showChallenges can fall through to the next case.
     * On success only the first value line is used and the other two are hidden.
     */
    private fun bindAbiFunction(abiFunction: String?): Boolean {
        if (abiFunction.isNullOrEmpty()) return false

        bindStringKey(
            baseUi.contextRef.get(),
            "circlepw_contract_interaction_abi_function_label",
            baseUi.binding.abiFunction.title
        )
        applyConfigText(
            CustomizeChecker.getTextConfigOrDefault("circlepw_contract_interaction_abi_function_config"),
            abiFunction, baseUi.binding.abiFunction.value1
        )

        baseUi.binding.abiFunction.value2.visibility = View.GONE
        baseUi.binding.abiFunction.value3.visibility = View.GONE
        return true
    }

    private fun bindAbiParameters(abiParameters: Array<String>?): Boolean {
        if (abiParameters.isNullOrEmpty()) return false

        bindStringKey(
            baseUi.contextRef.get(),
            "circlepw_contract_interaction_abi_parameter_label",
            baseUi.binding.contractDataRow.title
        )

        // Entries starting with 0x are shortened in the middle and others are kept, then all are
        // joined one per line. For example, ["0x…", "42"] gives the shortened address, a comma and
        // a newline, then 42. The result goes into the same row that call data would use.
        val parametersString = abiParameters.map {
            if (it.startsWith("0x")) shortenMiddle(it) else it
        }.joinToString(",\n")

        applyConfigText(
            CustomizeChecker.getTextConfigOrDefault("circlepw_contract_interaction_call_data_config"),
            parametersString, baseUi.binding.contractDataRow.value
        )

        return true
    }

    /**
     * Call data takes precedence in showChallenges, so when it is present the ABI details are
     * never bound.
     */
    private fun bindCallData(callData: String?): Boolean {
        if (callData.isNullOrEmpty()) return false

        bindStringKey(
            baseUi.contextRef.get(),
            "circlepw_contract_interaction_call_data_label",
            baseUi.binding.contractDataRow.title
        )
        applyConfigText(
            CustomizeChecker.getTextConfigOrDefault("circlepw_contract_interaction_call_data_config"),
            callData, baseUi.binding.contractDataRow.value
        )

        return true
    }

    override fun inflate(inflater: LayoutInflater): View {
        baseUi.inflate(inflater)
        return baseUi.binding.root
    }

    override fun getRoot(): View = baseUi.binding.root

    override fun showChallenges(reqs: Array<ChallengeRequest>?) {
        // Only the first request is shown. A null array yields null for every field, while an
        // empty non-null array throws on get(0).
        val req = reqs?.get(0)

        val amountConfig = baseUi.buildAmountConfig(req?.amount)
        baseUi.bindAmount(amountConfig)
        baseUi.updateTotal(amountConfig?.text)

        baseUi.bindAddressInfo(
            req?.contractAddress, false,
            "circlepw_contract_interaction_contract_address_label",
            "circlepw_contract_interaction_contract_address_config",
            baseUi.binding.infoTo.root,
            baseUi.binding.infoTo.title,
            baseUi.binding.infoTo.value1,
            baseUi.binding.infoTo.value2,
            baseUi.binding.infoTo.value3,
        )

        // Precedence is call data alone; otherwise the ABI function, plus the shared data row when
        // parameters exist; otherwise all detail rows are hidden and no toggle is wired.
        visibleViews = if (bindCallData(req?.callData)) listOf(baseUi.binding.contractDataRow.root)
        else if (bindAbiFunction(req?.abiFunctionSignature)) {
            if (bindAbiParameters(req?.abiParameters)) {
                listOf(baseUi.binding.abiFunction.root, baseUi.binding.contractDataRow.root)
            } else {
                listOf(baseUi.binding.abiFunction.root)
            }
        }
        else {
            baseUi.binding.contractDetailToggle.root.visibility = View.GONE
            baseUi.binding.abiFunction.root.visibility = View.GONE
            baseUi.binding.contractDataRow.root.visibility = View.GONE
            return
        }

        // Reached only when at least one detail row was bound.
        bindDetailToggle()
    }

    override fun reset() = baseUi.reset()

    override fun setOnMainButtonClick(onMainBtClick: () -> Unit) {
        baseUi.setOnMainButtonClick(onMainBtClick)
        // Besides setting the click handler, this also sets the subtitle text.
        bindStringKey(baseUi.contextRef.get(), "circlepw_contract_interaction_subtitle", baseUi.binding.msg)
    }


    private fun bindDetailToggle() {
        baseUi.binding.contractDetailToggle.root.visibility = View.VISIBLE
        bindStringKey(
            baseUi.contextRef.get(),
            "circlepw_contract_interaction_data_details",
            baseUi.binding.contractDetailToggle.title
        )
        baseUi.binding.contractDetailToggle.toggleIcon.setOnClickListener { toggleDetail() }
        // Each call registers one more listener through the caller's subscribe.
        subscribe { setDetailVisibility(it) }
    }

    private fun setDetailVisibility(visible: Boolean?) {
        visibleViews?.let {
            val detailArrow: Resource.Icon
            // Only true expands the rows. False or null collapse them and show the more-details
            // arrow, and while visibleViews is still null nothing changes.
            val viewVisibility = if (visible == true) {
                detailArrow = Resource.Icon.showLessDetailArrow
                View.VISIBLE
            }
             else {
                detailArrow = Resource.Icon.showMoreDetailArrow
                View.GONE
            }

             it.forEach { view -> view.visibility = viewVisibility }
             loadIcon(detailArrow, baseUi.binding.contractDetailToggle.toggleIcon)
        }
    }

    override fun showError(constrains: Map<String, Any?>?, error: ApiError) =
        baseUi.showError(constrains, error)
}
