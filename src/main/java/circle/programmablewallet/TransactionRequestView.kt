/*
 * Implements ScreenView for a transaction request by delegating to a TransactionRequestPresenter
 * built from the same context reference and screen width. Only the first challenge request and its
 * first amount are shown. The amount config feeds both the amount row and the total, and the
 * destination address fills the "to" info row. Setting the main button click also binds the
 * subtitle text and hides the ABI function, contract data and contract detail rows.
 */
package circle.programmablewallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import java.lang.ref.WeakReference

internal class TransactionRequestView constructor(contextRef: WeakReference<Context>, screenWidth: Int): ScreenView{
    private val baseUi = TransactionRequestPresenter(contextRef, screenWidth)

    override fun showError(extraInfo: Map<String, Any?>?, error: ApiError) {
        baseUi.showError(extraInfo,error)
    }

    override fun inflate(inflater: LayoutInflater): View {
        baseUi.inflate(inflater)
        // Returns the root of the binding that the presenter has just inflated.
        return baseUi.binding.root
    }

    override fun getRoot(): View {
        return baseUi.binding.root
    }

    override fun showChallenges(challengeReqs: Array<ChallengeRequest>?) {
        // A null array makes every value below null, and those nulls are passed on to the
        // presenter.
        val firstRequest = challengeReqs?.get(0)
        val amount = firstRequest?.amounts?.get(0)
        val config = baseUi.buildAmountConfig(amount)
        baseUi.bindAmount(config)
        // The total shows the same text as the amount row, or null when there is no config.
        baseUi.updateTotal(config?.text)
        val toAddress = firstRequest?.destinationAddress
        // Only the exact type "SIGN_TRANSACTION" sets isSign; a null request gives false.
        val isSign = firstRequest?.type =="SIGN_TRANSACTION"
        baseUi.bindAddressInfo(toAddress,isSign,
            "circlepw_transaction_request_to_label",
            "circlepw_transaction_request_to_config",
            baseUi.binding.infoTo.root,
            baseUi.binding.infoTo.title,
            baseUi.binding.infoTo.value1,
            baseUi.binding.infoTo.value2,
            baseUi.binding.infoTo.value3
        )
    }

    override fun reset() {
        baseUi.reset()
    }

    override fun setOnMainButtonClick(onMainBtClick: () -> Unit) {
        baseUi.setOnMainButtonClick(onMainBtClick)
        // Sets the subtitle from a string key, which needs the context to still be held by the
        // weak reference.
        WalletViewUtils.bindStringKey(
            baseUi.contextRef.get() as Context, "circlepw_transaction_request_subtitle", baseUi.binding.msg
        )

        //hide
        baseUi.binding.abiFunction.root.visibility = View.GONE
        baseUi.binding.contractDataRow.root.visibility = View.GONE
        baseUi.binding.contractDetailToggle.root.visibility = View.GONE
    }
}
