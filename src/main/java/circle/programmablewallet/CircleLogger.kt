/*
 * Sends SDK log messages to Android's Log, with tags prefixed by "<Circle>". The debug, error,
 * info and warn methods check isEnabled, which always returns false, so they log nothing. The
 * onError and onWarning helpers skip that check and always write warnings under the fixed
 * "<Circle>" tag.
 */
package circle.programmablewallet

import android.util.Log
import circle.programmablewallet.sdk.api.ExecuteWarning
import kotlin.jvm.JvmStatic

/**
 * Internal logger class
 */
internal object CircleLogger {

    /**
     * Because this getter is hard-coded, every level method returns before it formats a tag.
     */
    val isEnabled: Boolean
        get() = false

    @JvmStatic
    fun debug(
        tag: String?,
        msg: String,
        tr: Throwable? = null
    ) {
        if (!isEnabled) return
        val tag_ = formatTag(tag)
        // The throwable overload is used only when tr is given, so the stack trace is logged only
        // then.
        if (tr == null) Log.d(tag_, msg)
        else Log.d(tag_, msg, tr)
    }

    @JvmStatic
    fun error(
        tag: String?,
        msg: String,
        tr: Throwable? = null
    ) {
        if (!isEnabled) return
        val tag_ = formatTag(tag)
        if (tr == null) Log.e(tag_, msg)
        else Log.e(tag_, msg, tr)
    }

    @JvmStatic
    fun info(
        tag: String?,
        msg: String,
        tr: Throwable? = null
    ) {
        if (!isEnabled) return
        val tag_ = formatTag(tag)
        if (tr == null) Log.i(tag_, msg)
        else Log.i(tag_, msg, tr)
    }

    @JvmStatic
    fun warn(
        tag: String?,
        msg: String,
        tr: Throwable? = null
    ) {
        if (!isEnabled) return
        val tag_ = formatTag(tag)
        if (tr == null) Log.w(tag_, msg)
        else Log.w(tag_, msg, tr)
    }

    internal fun onError(info: String, error: Throwable) {
        Log.w("<Circle>", "onError: ${info}|${error.message}")
    }

    internal fun onError(error: Throwable) {
        Log.w("<Circle>", "onError: ${error.message}")
    }

    internal fun onWarning(warning: ExecuteWarning) {
        Log.w("<Circle>", "onWarning: ${warning.warningString}")
    }

    internal fun onWarning(info: String?, warning: ExecuteWarning) {
        Log.w("<Circle>", "onWarning: ${info}|${warning.warningString}")
    }

    /**
     * A null tag is written as the text null, so formatTag(null) gives "<Circle> null".
     */
    fun formatTag(tag: String?) = "<Circle> $tag"
}
