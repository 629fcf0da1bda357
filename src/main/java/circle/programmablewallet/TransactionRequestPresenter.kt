/*
 * Builds and fills the transaction confirmation screen from text configs looked up by string key.
 * inflate creates both view bindings and must run first. setOnMainButtonClick then fills the
 * sender row, the network fee row, the token icon, the exchange value and the confirm button, and
 * the amount and total helpers fill the remaining rows. Rows whose text comes back empty are set
 * to GONE rather than shown blank. A failed attempt shows its message in errorMsg and switches the
 * button to a retry label; the next click clears both before it calls the supplied callback.
 */
package circle.programmablewallet

import android.content.Context
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import circle.programmablewallet.WalletViewUtils.applyConfigText
import circle.programmablewallet.WalletViewUtils.bindStringKey
import circle.programmablewallet.WalletViewUtils.bindTextOrHide
import circle.programmablewallet.WalletViewUtils.buildErrorMessage
import circle.programmablewallet.WalletViewUtils.clearErrorAndResetButton
import circle.programmablewallet.WalletViewUtils.getErrorMessage
import circle.programmablewallet.WalletViewUtils.getValueOr
import circle.programmablewallet.WalletViewUtils.loadIcon
import circle.programmablewallet.WalletViewUtils.loadTextConfig
import circle.programmablewallet.WalletViewUtils.setTextConfig
import circle.programmablewallet.WalletViewUtils.shortenMiddle
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.TextConfig
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * The context is held weakly, so each use reads contextRef.get() again and may pass null to the
 * helpers; screenWidth is used as pixels to cap text widths.
 */
class TransactionRequestPresenter(
    val contextRef: WeakReference<Context>,
    private val screenWidth: Int
) : ScreenView {
    /**
     * Both bindings are assigned only in inflate; any other method called before it throws on the
     * lateinit access.
     */
    lateinit var binding: FragmentPageSsoTxBinding
    /**
     * Inflated once, and its root is reused as the content of every fee tip popup.
     */
    private lateinit var tipBinding: TipPopupBinding
    /**
     * Holds only the most recent popup; reset dismisses that one.
     */
    private var popupWindow: PopupWindow? = null

    override fun inflate(inflater: LayoutInflater): View {
        binding = FragmentPageSsoTxBinding.inflate(inflater)
        // Inflated without a parent because its root becomes a popup's content rather than part of
        // this screen.
        tipBinding = TipPopupBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun reset() {
        popupWindow?.dismiss()
    }

    /**
     * Fills one address row from the shortened address and hides the whole row when that address
     * is empty. With showContractInfo, value1 and value2 take the contract name and URL configs
     * and value3 takes the address. Otherwise the address goes into value1 and value2 and value3
     * are hidden.
     */
    fun bindAddressInfo(
        rawAddress: String?,
        showContractInfo: Boolean,
        titleLabelKey: String,
        addressConfigKey: String,
        rootView: View,
        titleView: TextView,
        value1View: TextView,
        value2View: TextView,
        value3View: TextView
    ) {
        val address = shortenMiddle(rawAddress)
        if (TextUtils.isEmpty(address)) {
            rootView.visibility = View.GONE
        } else {
            // title
            bindStringKey(contextRef.get(), titleLabelKey, titleView)
            // value
            val config = CustomizeChecker.getTextConfigOrDefault(addressConfigKey)
            if (showContractInfo) {
                bindTextOrHide(
                    "circlepw_transaction_request_to_contract_name", value1View
                )
                bindTextOrHide(
                    "circlepw_transaction_request_to_contract_url", value2View
                )
                applyConfigText(config, address, value3View)
                value3View.visibility = View.VISIBLE
            } else {
                applyConfigText(config, address, value1View)
                value1View.visibility = View.VISIBLE
                value2View.visibility = View.GONE
                value3View.visibility = View.GONE
            }
            rootView.visibility = View.VISIBLE
        }
    }

    /**
     * A null config hides the icon, the amount and the exchange views together, so the three
     * always share one visibility.
     */
    fun bindAmount(config: TextConfig?) {
        val visibility = if (config == null) {
            View.GONE
        } else {
            setTextConfig(binding.mainAmount, config)
            View.VISIBLE
        }
        binding.currencyIcon.visibility = visibility
        binding.mainAmount.visibility = visibility
        binding.mainAmountExchange.visibility = visibility
    }

    /**
     * Appends the configured currency text to the amount: "1.5" with config text "USDC" gives "1.5
     * USDC". A blank config text gives "1.5", and a missing config gives a new TextConfig holding
     * only the amount.
     */
    fun buildAmountConfig(amount: String?): TextConfig? {
        return if (amount.isNullOrEmpty()) {
            null
        } else {
            CustomizeChecker.getTextConfig(
                "circlepw_transaction_request_main_currency"
            )?.apply {
                this.text = "$amount${if (TextUtils.isEmpty(this.text)) "" else " ${this.text}"}"
            } ?: TextConfig(amount)
        }
    }

    /**
     * The total is the amount and the network fee text, joined by " + " only when both exist. "1.5
     * USDC" and a fee of "0.01 ETH" give "1.5 USDC + 0.01 ETH". An empty amount gives only the
     * fee, and when both are empty the total row is hidden.
     */
    fun updateTotal(amount: String?) {
        val sum = StringBuilder(amount ?: "").apply {
            val split = if (amount.isNullOrEmpty()) "" else " + "
            val networkFee = CustomizeChecker.getTextConfigOrDefault(
                "circlepw_transaction_request_network_fee"
            ).text
            append(if (TextUtils.isEmpty(networkFee)) "" else "$split${networkFee}")
        }.toString()
        if (sum.isEmpty()) {
            binding.infoTotal.root.visibility = View.GONE
        } else {
            bindStringKey(
                contextRef.get(), "circlepw_transaction_request_total_label",
                binding.infoTotal.totalTitle
            )
            applyConfigText(
                CustomizeChecker.getTextConfigOrDefault(
                    "circlepw_transaction_request_total_config"
                ), sum, binding.infoTotal.totalValue
            )
            bindTextOrHide(
                "circlepw_transaction_request_exchange_total_value",
                binding.infoTotal.totalValueExchange
            )
            binding.infoTotal.root.visibility = View.VISIBLE
        }
    }

    /**
     * A locked PIN uses the lock period template, with remain_lock_minute from constrains
     * defaulting to 30.0. Every other code uses the remaining attempts template, with remain_cnt
     * and no default.
     */
    override fun showError(constrains: Map<String, Any?>?, error: ApiError) {
        val config: TextConfig?
        val defaultVal: Any?
        when (error.code) {
            ApiError.ErrorCode.userPinLocked -> {
                config = loadTextConfig(
                    contextRef.get(), "circlepw_pin_lock_period_template"
                )
                defaultVal = getValueOr(constrains, "remain_lock_minute", 30.0)
            }

            else -> {
                config = loadTextConfig(
                    contextRef.get(), "circlepw_pin_remain_attemps_template"
                )
                defaultVal = getValueOr(constrains, "remain_cnt", null)
            }
        }

        val template = getErrorMessage(error)
        var text = buildErrorMessage(defaultVal, template, config)

        // The button shows the retry label until the next click, when the click listener puts the
        // confirm label back.
        bindStringKey(
            contextRef.get(), "circlepw_try_again", binding.btMain
        )

        // Falls back to the error's own message when the built text is null or empty.
        if (text.isNullOrEmpty()) {
            text = error.message
        }

        applyConfigText(
            CustomizeChecker.getTextConfigOrDefault(
                "circlepw_transaction_request_error_config"
            ), text, binding.errorMsg
        )
        binding.errorMsg.visibility = View.VISIBLE
    }

    /**
     * This screen has no challenge list to show.
     */
    override fun showChallenges(reqs: Array<ChallengeRequest>?) {
        // nothing
    }

    /**
     * Besides wiring the click, this does the screen's one-time binding, so it needs inflate to
     * have run. The contract detail, ABI function and contract data rows are always hidden here.
     */
    override fun setOnMainButtonClick(onMainBtClick: () -> Unit) {
        val from =
            CustomizeChecker.getTextConfig("circlepw_transaction_request_from")?.text
        bindAddressInfo(
            from, false,
            "circlepw_transaction_request_from_label",
            "circlepw_transaction_request_from",
            binding.infoFrom.root, binding.infoFrom.title, binding.infoFrom.value1,
            binding.infoFrom.value2, binding.infoFrom.value3
        )
        bindNetworkFee()
        // Each click first clears any earlier error and restores the confirm label, then runs
        // onMainBtClick.
        binding.btMain.setOnClickListener {
            clearErrorAndResetButton(contextRef.get(), binding.errorMsg, "circlepw_confirm", binding.btMain)
            onMainBtClick()
        }
        loadIcon(Resource.Icon.transactionTokenIcon, binding.currencyIcon)

        bindTextOrHide("circlepw_transaction_request_exchange_value", binding.mainAmountExchange)

        bindStringKey(contextRef.get(), "circlepw_confirm", binding.btMain)
        binding.contractDetailToggle.root.visibility = View.GONE
        binding.abiFunction.root.visibility = View.GONE
        binding.contractDataRow.root.visibility = View.GONE
    }

    private fun bindNetworkFee() {
        val config = CustomizeChecker.getTextConfigOrDefault("circlepw_transaction_request_network_fee")
        // The fee row is hidden when the fee config has no text.
        if (TextUtils.isEmpty(config.text)) {
            binding.infoFee.root.visibility = View.GONE
        } else {
            // With a screen width of 1080 px, the fee title is capped at 486 px and the tip text
            // at about 697 px (1080 / 3.1 * 2).
            binding.infoFee.feeTitle.maxWidth = (screenWidth * 0.45).roundToInt()
            tipBinding.tipText.maxWidth = (screenWidth.div(3.1) * 2).roundToInt()

            bindStringKey(
                contextRef.get(), "circlepw_transaction_request_network_fee_label", binding.infoFee.feeTitle
            )
            setTextConfig(binding.infoFee.feeValue, config)
            bindTextOrHide(
                "circlepw_transaction_request_exchange_network_fee",
                binding.infoFee.feeValueExchange
            )
            // The info icon is shown only when loadIcon returns true.
            val tip = if (loadIcon(Resource.Icon.networkFeeTipIcon, binding.infoFee.feeInfoIcon)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.infoFee.feeInfoIcon.visibility = tip
            // Each tap builds and shows a new popup and stores it, replacing the reference to the
            // previous one.
            binding.infoFee.feeInfoIcon.setOnClickListener { dropdown ->
                popupWindow = createFeeTip(contextRef.get(), dropdown)
            }
        }
    }

    /**
     * Measures the tip unconstrained, so its size is known before it is shown. It then places the
     * popup horizontally centred over the anchor and just above it, at least the page margin from
     * the left edge.
     */
    private fun createFeeTip(context: Context?, anchorView: View): PopupWindow {
        val contentView = tipBinding.root
        bindStringKey(
            contextRef.get(), "circlepw_transaction_request_fee_tip", tipBinding.tipText
        )
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWindow = PopupWindow(contentView)
        popupWindow.apply {
            // Set the width and height
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT

            // A non-focusable popup that is touchable outside lets a tap elsewhere dismiss it
            // without taking focus from the screen.
            isFocusable = false

            isOutsideTouchable = true
        }
        // calculate position
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val tipSize = Size(popupWindow.contentView.measuredWidth, popupWindow.contentView.measuredHeight)
        // Uses 45 pixels when the context is no longer available.
        val screenMarginHorizontal =
            context?.resources?.getDimensionPixelSize(R.dimen.circlepw_sso_page_margin) ?: 45
        // With the anchor at x=900, an anchor width of 48 and a tip width of 600, tipXPos is 900 -
        // 276 = 624. With the anchor at x=100 the result would be -176, so it is raised to the
        // margin.
        val tipXPos = (location[0] - (tipSize.width - anchorView.width) / 2).coerceAtLeast(
            screenMarginHorizontal
        )
        // Keeps the triangle under the anchor: for the 624 case its offset is 900 - 624 = 276, and
        // it is never less than the margin.
        val trianglePos = (location[0] - tipXPos).coerceAtLeast(screenMarginHorizontal)
        tipBinding.triangle.translationX = trianglePos.times(1f)
        // show popup window
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, tipXPos, location[1] - tipSize.height)
        return popupWindow
    }

    /**
     * Valid only after inflate, like every other use of binding.
     */
    override fun getRoot(): View {
        return binding.root
    }
}
