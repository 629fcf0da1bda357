/*
 * A clickable text span that passes its stored URL to an optional listener on tap. It draws link
 * text without an underline, in the given color unless that color is transparent.
 */
package circle.programmablewallet

import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class UrlClickableSpan(
    listener: OnUrlClickListener?,
    color: Int,
    url: String?
) : ClickableSpan() {
    interface OnUrlClickListener {
        fun onUrlClick(view: View?, url: String?)
    }

    private var listener: OnUrlClickListener? = null
    private var url: String? = null
    private var color = Color.TRANSPARENT

    init {
        this.listener = listener
        this.color = color
        this.url = url
    }

    override fun onClick(widget: View) {
        // Assumes the widget is a TextView with Spannable text. The selection is collapsed to the
        // start so the tap leaves no highlight.
        val spannable = (widget as TextView).text as Spannable
        Selection.setSelection(spannable, 0)
        widget.invalidate()
        if (listener != null) {
            listener!!.onUrlClick(widget, url)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Transparent acts as "no color given", so the default link color is kept.
        if (color != Color.TRANSPARENT) {
            ds.color = color
        }
        ds.isUnderlineText = false
    }
}
