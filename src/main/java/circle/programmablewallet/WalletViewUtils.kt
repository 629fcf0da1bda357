/*
 * Stateless helpers shared by the wallet screens that style Android views from customization
 * settings and interpret values coming back from the API. Most text helpers fetch a TextConfig by
 * key from CustomizeChecker and copy its text, font and colour onto a TextView; a font that is
 * null or a colour of 0 leaves the view's current value alone. Icon and toolbar helpers ask
 * WalletSdk.viewSetterProvider for a setter and apply it. The rest validates input (lengths
 * counted in code points, URLs, UUIDs, password strength) and turns raw error JSON or hex amounts
 * into typed values.
 */
package circle.programmablewallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.DisplayMetrics
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.presentation.IImageViewSetter
import circle.programmablewallet.sdk.presentation.IToolbarSetter
import circle.programmablewallet.sdk.presentation.IconTextConfig
import circle.programmablewallet.sdk.presentation.Resource
import circle.programmablewallet.sdk.presentation.SettingsManagement
import circle.programmablewallet.sdk.presentation.TextConfig

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import retrofit2.Retrofit

import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import java.util.regex.Pattern

internal object WalletViewUtils {
    /**
     * Does nothing for a null config, so callers can pass an optional lookup result directly.
     */
    fun setTextConfig(tv: TextView, config: TextConfig?) {
        if (config == null) {
            return
        }
        config.text?.let { tv.text = it }
        config.font?.let { tv.typeface = it }
        // A colour of 0 means no colour was configured, which also means a fully transparent
        // colour can never be applied here.
        if (config.textColor != 0) {
            tv.setTextColor(config.textColor)
        }
    }

    /**
     * Returns the same view so calls can be chained; if the key has no config, the view is left
     * untouched.
     */
    fun applyTextConfigByKey(key: String, tv: TextView): TextView {
        val config = CustomizeChecker.getTextConfig(key) ?: return tv
        setTextConfig(tv, config)
        return tv
    }

    fun applyStyleByKey(key: String, tv: TextView): TextView {
        val config = CustomizeChecker.getTextConfig(key) ?: return tv
        applyTextStyle(tv, config)
        return tv
    }

    /**
     * The explicit msg replaces any configured text, and only the font and colour come from
     * config; a null view or message leaves the view unchanged.
     */
    fun applyConfigText(config: TextConfig?, msg: String?, tv: TextView?) {
        if (tv == null) {
            return
        }
        if (msg == null) {
            return
        }
        try {
            tv.text = (msg)
            if (config == null) {
                return
            }
            config.font?.let { tv.typeface = it }
            if (config.textColor != 0) {
                tv.setTextColor(config.textColor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when the provider supplied a setter. Because applyImageSetter swallows its
     * own exceptions, false means either that no setter exists or that the lookup threw.
     */
    fun loadIcon(icon: Resource.Icon, iv: ImageView?): Boolean {
        try {
            val setter = WalletSdk.viewSetterProvider.getImageSetter(icon)
            applyImageSetter(setter, iv)
            return setter != null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun applyImageSetter(setter: IImageViewSetter?, iv: ImageView?) {
        if (setter != null) {
            try {
                setter.apply(iv)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds one spanned string with one segment per config, in order. Each span gets the
     * concatenated text of all earlier segments, so for segments "A", "BC", "D" the third span
     * receives "ABC". Gradient configs get a GradientTextSpan and all others a TextConfigSpan.
     */
    fun setRichText(tv: TextView, key: Resource.TextsKey) {
        val configs = CustomizeChecker.getTextConfigs(key)
        val builder = SpannableStringBuilder()
        var text = ""
        for (config in configs) {
            val t = config.text ?: ""
            val ss: SpannableString
            val span: CharacterStyle = if (config.gradientColors != null) {
                ss = SpannableString(t)
                GradientTextSpan(text, config, tv)
            } else {
                ss = SpannableString(t)
                TextConfigSpan(text, config, tv.lineHeight)
            }
            ss.setSpan(span, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text += t
            builder.append(ss)
        }
        tv.text = builder
    }

    /**
     * Uses the same colour for both text and hint, so the placeholder matches the typed text.
     */
    fun applyStyleWithHint(tv: TextView, config: TextConfig?) {
        if (config == null) {
            return
        }
        config.font?.let { tv.typeface = it }
        if (config.textColor != 0) {
            tv.setTextColor(config.textColor)
            tv.setHintTextColor(config.textColor)
        }
    }

    fun applyHintText(tv: TextView, config: TextConfig) {
        config.text?.let { tv.hint = it }
        if (config.textColor != 0) {
            tv.setHintTextColor(config.textColor)
        }
    }

    /**
     * Unlike applyTextConfigByKey, this writes the configured text into the hint rather than the
     * text.
     */
    fun applyHintConfig(key: String, tv: TextView): TextView {
        val config = CustomizeChecker.getTextConfig(key) ?: return tv
        applyHintText(tv, config)
        return tv
    }

    fun applyToolbarSetter(toolbar: Toolbar, setter: IToolbarSetter?) {
        if (setter == null) {
            // A null setter still installs an empty drawable, so the navigation slot stays
            // present; setToolbarIcon with a null key instead removes the icon.
            toolbar.setNavigationIcon(circle.programmablewallet.sdk.R.drawable.circlepw_empty)
        } else {
            setter.apply(toolbar)
        }
    }

    fun setToolbarIcon(toolbar: Toolbar, key: Resource.ToolbarIcon?) {
        if (key != null) {
            val setter = WalletSdk.viewSetterProvider.getToolbarImageSetter(key)
            applyToolbarSetter(toolbar, setter)
        } else {
            toolbar.navigationIcon = null
        }
    }

    fun setToolbarAction(toolbar: Toolbar, listener: View.OnClickListener?, setter: IToolbarSetter?) {
        applyToolbarSetter(toolbar, setter)
        // The listener is attached even when the setter is null, so the invisible navigation area
        // stays clickable.
        toolbar.setNavigationOnClickListener(listener)
    }

    fun setToolbarClose(toolbar: Toolbar, listener: View.OnClickListener) {
        setToolbarAction(
            toolbar,
            listener,
            WalletSdk.viewSetterProvider.getToolbarImageSetter(Resource.ToolbarIcon.close)
        )
    }

    /**
     * A null map, missing key, null value or empty string all yield defaultValue.
     */
    fun <T> getValueOr(map: Map<String, *>?, key: String?, defaultValue: T): T {
        map ?: return defaultValue
        try {
            val value = map[key]
            @Suppress("UNCHECKED_CAST")
            return if (value == null || value == "") {
                defaultValue
            } else {
                value as T
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return defaultValue
    }

    /**
     * Keeps the first and last five characters of text longer than ten characters: "0123456789AB"
     * becomes "01234...789AB". Text of ten characters or fewer, and null, are returned as is.
     */
    fun shortenMiddle(text: String?): String? {
        return if (text != null && text.length > 10) {
            "${text.subSequence(0, 5)}...${text.subSequence(text.length - 5, text.length)}"
        } else text
    }

    /**
     * Prefers the provider's localized string for the code, then the error's own message, then the
     * enum name of the code. Any exception gives null.
     */
    fun getErrorMessage(apiError: ApiError): String? {
        var msg: String? = null
        try {
            msg = WalletSdk.layoutProvider.getErrorString(apiError.code)
            if (msg != null) return msg
            msg = apiError.message
            if (msg.isNullOrEmpty()) {
                msg = apiError.code.name
            }
        } catch (e: Exception) {
            msg = null
        }
        return msg
    }

    fun isValidUrl(endpoint: String?): Boolean {
        if (endpoint == null) return false
        // Relies on Retrofit's baseUrl throwing IllegalArgumentException for text that is not an
        // HTTP(S) URL. It also throws when the URL path does not end in a slash, so such endpoints
        // count as invalid too.
        return try {
            Retrofit.Builder().baseUrl(endpoint)
            true
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Configured text wins. Otherwise the key is looked up as a string resource name, and an id of
     * 0 leaves the current text. Font and colour are applied in both cases.
     */
    fun bindStringKey(context: Context?, key: String?, tv: TextView) {
        context ?: return
        key ?: return
        val config = CustomizeChecker.getTextConfigOrDefault(key)
        if (config.text != null) tv.text = config.text else try {
            val id = context.resources.getIdentifier(key, "string", context.packageName)
            if (id != 0) {
                tv.setText(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        config.font?.let { tv.typeface = it }
        if (config.textColor != 0) {
            tv.setTextColor(config.textColor)
        }
    }

    fun isHintTooLong(sqHint: String): Boolean {
        return countCodePoints(sqHint) > 512
    }

    fun clearErrorAndResetButton(context: Context?, errorMsgView: TextView, normalBtKey: String, btView: TextView) {
        // Acts only while an error is showing; the button text is restored from normalBtKey at the
        // same moment the error is hidden.
        if (errorMsgView.visibility == View.VISIBLE) {
            errorMsgView.visibility = View.GONE
            bindStringKey(context, normalBtKey, btView)
        }
    }

    /**
     * Fills in config.text from the string resource named by key when the config has no text, and
     * writes it onto the returned config object. Without a context, the config is returned without
     * a resource lookup.
     */
    fun loadTextConfig(context: Context?, key: String): TextConfig {
        val config = CustomizeChecker.getTextConfigOrDefault(key)
        context ?: return config
        if (config.text != null) {
            return config
        }
        try {
            val id = context.resources.getIdentifier(key, "string", context.packageName)
            if (id != 0) {
                config.text = context.getString(id)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return config
    }

    /**
     * Valid lengths are 2 to 512 code points inclusive, the same upper limit as isHintTooLong.
     */
    fun isInvalidSqLength(sq: String): Boolean {
        val sqLength = countCodePoints(sq)
        return (TextUtils.isEmpty(sq) || sqLength < 2 || sqLength > 512)
    }

    /**
     * Counts a surrogate pair as one: "a😀" has three chars but yields 2. A high surrogate that is
     * unpaired or last still counts as one.
     */
    fun countCodePoints(str: String): Int {
        val length = str.length
        var offset = 0
        var result = 0
        while (offset < length) {
            val c1 = str.toCharArray()[offset++]
            result++
            if (Character.isHighSurrogate(c1) && offset < length) {
                val c2 = str.toCharArray()[offset]
                if (Character.isLowSurrogate(c2)) {
                    offset++
                }
            }
        }
        return result
    }

    /**
     * Returns true when each character differs from the next one by exactly one.
     */
    fun isSequential(chars: CharArray): Boolean {
        // Direction may change between steps, so "121" passes as well as "123". Empty and
        // single-character arrays return true.
        for (i in chars.indices) {
            if (i != chars.size - 1) {
                val next = chars[i + 1].code
                val current = chars[i].code
                if (current != next + 1 && current != next - 1) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Scores [str] by its number of distinct characters (0 to 4); a sequential string with
     * more than [checkLength] distinct characters scores 0.
     */
    fun getStrengthScore(str: String, checkLength: Int): Int {
        val set = HashSet<Char>()
        val chars = str.toCharArray()
        for (c in chars) {
            set.add(c)
        }
        // For example, "1122" has 2 distinct characters and scores 1, while "12345" is capped at
        // 4.
        val score = minOf(maxOf(0, set.size - 1), 4)
        // With checkLength 3, "1234" has 4 distinct characters and is sequential, so it scores 0
        // instead of 3; "1243" keeps its score of 3 because 4 and 3 after 2 break the run.
        return if (set.size <= checkLength || !isSequential(chars)) score else 0
    }

    fun clearFocus(view: View?) {
        if (view == null) {
            return
        }
        // Hides the keyboard before clearing focus, while the view still holds it.
        KeyboardUtils.hideKeyboard(view)
        view.clearFocus()
    }

    /**
     * Opens the uri with an ACTION_VIEW intent.
     */
    fun openUri(fragment: Fragment, uri: String?) {
        if (uri == null) return
        try {
            // Failures, such as no app being able to handle the intent, are printed and ignored.
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindIntroPages(
        bindings: Array<IconTextBinding>,
        intros: Array<IconTextConfig>
    ) {
        // Only pairs present in both arrays are bound and shown; extra bindings keep their current
        // visibility.
        val size = bindings.size.coerceAtMost(intros.size)
        for (i in 0 until size) {
            setTextConfig(bindings[i].text, intros[i].textConfig)
            applyImageSetter(intros[i].setter, bindings[i].icon)
            bindings[i].root.visibility = View.VISIBLE
        }
    }

    fun getScreenWidth(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }
        // Returns 0 for a null activity; otherwise reports the default display's width in pixels.
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }
        // Same as getScreenWidth but reports the height in pixels; a null activity also gives 0.
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    fun <T> newFilledArray(length: Int, defaultValue: ValueHolder<in T>): Array<ValueHolder<*>> {
        // Every slot references the same holder instance, so a change made through one slot is
        // seen through all of them.
        return Array(length) { defaultValue }
    }

    fun newFilledStringArray(length: Int, defaultValue: String): Array<String> {
        return Array(length) { defaultValue }
    }

    fun bindTextOrHide(key: String, tv: TextView) {
        // The view is hidden when the key has no config or its text is empty; the style is still
        // applied whenever a config exists.
        bindTextConfig(key, tv) { text ->
            if (text.isNullOrEmpty()) {
                tv.visibility = View.GONE
            } else {
                tv.visibility = View.VISIBLE
                tv.text = text
            }
        }
    }

    fun buildErrorMessage(valueObj: Any?, errMsg: String?, errTemplateConfig: TextConfig?): String {
        // Only a Double value fills the template; any other type skips the template line.
        val value = valueObj as? Double
        val sb = StringBuilder()
        val separator: String
        if (!TextUtils.isEmpty(errMsg)) {
            sb.append(errMsg)
            separator = "\n"
        } else {
            separator = ""
        }
        // With errMsg "Too short", value 3.7 and template "Min %s", the result is "Too short\nMin
        // 3", because the value is truncated by toInt.
        if (value != null && errTemplateConfig != null && !TextUtils.isEmpty(errTemplateConfig.text)) {
            sb.append(separator)
            sb.append(errTemplateConfig.text?.replace("%s", value.toInt().toString()))
        }
        return sb.toString()
    }

    fun formatDate(year: Int, displayMonth: Int, dayOfMonth: Int): String {
        return String.format("%d-%02d-%02d", year, displayMonth, dayOfMonth)
    }

    fun bindTextConfig(
        key: String, tv: TextView,
        setText: (text: String?) -> Unit
    ) {
        // The style is applied only when a config exists, and setText is always called, with null
        // when there is none.
        val text = CustomizeChecker.getTextConfig(key)?.let { config ->
            applyTextStyle(tv, config)
            config.text
        }
        setText(text)
    }

    fun applyTextStyle(tv: TextView, config: TextConfig?) {
        if (config == null) {
            return
        }
        config.font?.let { tv.typeface = it }
        if (config.textColor != 0) {
            tv.setTextColor(config.textColor)
        }
    }

    fun parseHexAmount(value: String, decimals: Int = 18): BigDecimal? {
        return try {
            // Dividing by a power of ten always gives an exact decimal, so no rounding mode is
            // needed: "0x0a" with decimals 1 gives 1. Malformed hex or negative decimals make this
            // throw, and the method returns null.
            BigDecimal(BigInteger(value.removePrefix("0x").removePrefix("0X"), 16))
                .divide(BigDecimal.TEN.pow(decimals))
        } catch (e: Exception) {
            null
        }
    }

    fun dpToPx(context: Context?, dp: Int): Int {
        context ?: return 0
        // The result is truncated toward zero, not rounded; without a context it is 0.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    fun parseError(json: String?, httpStatusCode: Int): Pair<ErrorResp.ErrorDescription?, ApiError> {
        try {
            // A typed error needs a non-zero code and a non-empty message; anything else falls
            // through to the generic result below.
            if (!TextUtils.isEmpty(json)) {
                val jsonAdapter =
                    Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(ErrorResp::class.java)
                val errorResp = jsonAdapter.fromJson(json)
                if (errorResp != null) {
                    val errorCode = ApiError.ErrorCode.getErrorCode(errorResp.code)
                    if (errorResp.code != 0 && !TextUtils.isEmpty(errorResp.message)) {
                        // Unknown codes are prefixed with the HTTP status as "<status>message".
                        // Undefined codes keep the message and append the numeric code in
                        // parentheses. Known codes also return the response's errorDetail as the
                        // first element.
                        return if (errorCode == ApiError.ErrorCode.unknown) {
                            val detailMsg = String.format("<%d>%s", httpStatusCode, errorResp.wholeMessage)
                            return Pair(
                                null,
                                ApiErrorDetail(
                                    detailMsg,
                                    errorCode
                                )
                            )
                        } else if (errorCode == ApiError.ErrorCode.undefined) {
                            Pair(
                                null,
                                ApiErrorDetail(
                                    errorResp.message,
                                    "(${errorResp.code})",
                                    errorCode
                                )
                            )
                        } else {
                            val detailMsg = errorResp.wholeMessage
                            Pair(
                                errorResp.errorDetail,
                                ApiErrorDetail(
                                    detailMsg,
                                    errorCode
                                )
                            )
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Catches Throwable so that malformed JSON or adapter failures always produce the
            // fallback error and never propagate.
            CircleLogger.error("", "parseError failed: $json", e)
        }
        // The fallback embeds the raw body, which is "null" when json is null, and uses an empty
        // second argument to ApiErrorDetail.
        val detailMsg = String.format(Locale.ENGLISH, "<%d>%s", httpStatusCode, json)
        return Pair(
            null,
            ApiErrorDetail(detailMsg, "")
        )
    }

    fun isBiometricsPinAllowed(settingsManagement: SettingsManagement, context: Context?): Boolean {
        context ?: return false
        val enabledBiometrics = settingsManagement.isEnableBiometricsPin
        val spt = BiometricsHelper.getOrCreate(context).isSensorAvailable(context)
        // Allowed when biometric PIN is not enabled, or when a sensor is available; a null context
        // always returns false.
        return !enabledBiometrics || spt
    }

    fun setLightStatusBar(decorView: View, on: Boolean) {
        // Changes only the light-status-bar bit and keeps the other UI visibility flags as they
        // are.
        decorView.systemUiVisibility = if (on
        ) decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        else decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun hasOtpHead(otpToken: String): Boolean {
        val head: String? = JwtUtils.getClaim(otpToken, "otpHead")
        // An absent or blank otpHead claim counts as no head.
        return !head.isNullOrBlank()
    }

    /**
     * check if uuid is valid
     * @param appId uuid or other string
     * @return false if appId is not a uuid like '1bac5d43-2b61-4cf0-97ff-c0ca8ff37a2d'
     */
    fun isUuid(appId: String?): Boolean {
        if (appId == null) {
            return false
        }
        // Only lowercase hex matches; uppercase UUIDs and ones wrapped in braces are rejected.
        val regex = "^[0-9a-f]{8}\\b-[0-9a-f]{4}\\b-[0-9a-f]{4}\\b-[0-9a-f]{4}\\b-[0-9a-f]{12}$"
        return Pattern.matches(regex, appId)
    }
}
