/*
 * Keeps the soft keyboard open by consuming the back key before the input method sees it, and
 * reports typed input to a KeyInputListener against a maximum length given with setInputListener.
 * Text changes reach the listener only after a listener is set. The mute flag, set by setMute or
 * by applyMute (which also disables the view), turns delete keys into no-ops and stops all
 * listener callbacks. Both key hooks return false without further handling while the view lacks
 * focus.
 */
package circle.programmablewallet.sdk.internal.presentation.widget.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent

import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText 클릭시 자판 올린 뒤 내리지 않고 유지하기 위한 커스텀 EditText
 * KeyInputListener : 특정 입력에서 EditText내 이벤트 정의가능
 * mute : 입력 무시 (applyMute 사용 시 enabled값도 함께 변경)
 */
internal class KeepImeEditText : AppCompatEditText {

    private var mute = false
    private var inputListener: KeyInputListener? = null
    /**
     * Length that triggers onMaxLength; any greater length triggers onOverLength. It is read only
     * while a listener is set.
     */
    private var maxLength = 0

    constructor(context: Context)
            : super(context)

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    fun setInputListener(listener: KeyInputListener?, maxLength: Int) {
        inputListener = listener
        this.maxLength = maxLength
    }

    fun setMute(mute: Boolean) {
        this.mute = mute
    }

    fun applyMute(mute: Boolean) {
        this.mute = mute
        this.isEnabled = !mute
    }

    fun getMute(): Boolean {
        return mute
    }

    interface KeyInputListener {
        fun onOverLength(newStr: String)
        fun onMaxLength(newStr: String)
        fun onDelete()
    }

    // 인풋 모니터링
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Unfocused, the key is reported as unhandled and the base EditText never processes it.
        if(!this.isFocused) return false
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                if (mute) {
                    return true
                }
                // Called before super handles the key.
                inputListener?.onDelete()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // Key Pre Ime
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if(!this.isFocused) return false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
        }
        return false
    }

    override fun onTextChanged(
        text: CharSequence,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        if (mute || inputListener == null) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter)
            return
        }
        // Max Length Reached OR Ignore and New str
        if (length() == maxLength) {
            // Max Reached
            inputListener?.onMaxLength(text.toString())
        } else if (length() > maxLength) { // Over Length
            // Passes only the final character: with maxLength 6, appending a seventh digit 7 gives
            // "7", but a character inserted mid-text is not the final one.
            inputListener?.onOverLength(text[text.length - 1].toString())
        }
    }
}
