/*
 * Opens a date picker dialog for a TextView, prefilled from its text, and reports the picked date
 * to a listener together with this helper's index. The text is parsed as dash-separated numbers,
 * falling back to today's date when it cannot be read. One dialog reference is kept so a second
 * one is not opened while the first is showing.
 */
package circle.programmablewallet

import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import circle.programmablewallet.sdk.R

import java.util.Calendar

class DatePickerHelper(private val index: Int, private val listener: DateSetListener) {
    private var dialog: DatePickerDialog? = null

    /**
     * Null views and views that are not TextViews are ignored.
     */
    fun showDatePicker(v: View?) {
        if (null == v) {
            return
        }

        (v as? TextView)?.let {
            val date: IntArray = parseDate(it.text.toString())

            // A new dialog is built only when none is currently showing, so repeated taps do not
            // stack dialogs.
            if (dialog?.isShowing != true) {
                //创建监听
                dialog = DatePickerDialog(v.context, R.style.circlepw_datePicker, { picker, year, month, day ->
                    listener.onDateChanged(index, picker, year, month, day)
                }, date[0], date[1], date[2])

                //设置能选的最小日期
                dialog!!.datePicker.minDate = -2587644000000
                dialog!!.show()
            }
        }

    }

    /**
     * Returns year, zero-based month and day. For example, three parts with a middle value of 7
     * store 6, as Calendar and DatePickerDialog expect.
     */
    fun parseDate(str: String): IntArray {
        val date = IntArray(3)
        try {
            // Trailing empty pieces are dropped, so a string ending in a dash still counts as
            // three parts.
            val dates = str.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (dates.size == 3) {
                date[0] = dates[0].toInt()
                date[1] = dates[1].toInt() - 1
                date[2] = dates[2].toInt()
            } else {
                val calendar = Calendar.getInstance()
                date[0] = calendar.get(Calendar.YEAR)
                date[1] = calendar.get(Calendar.MONTH)
                date[2] = calendar.get(Calendar.DAY_OF_MONTH)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val calendar = Calendar.getInstance()
            date[0] = calendar.get(Calendar.YEAR)
            date[1] = calendar.get(Calendar.MONTH)
            date[2] = calendar.get(Calendar.DAY_OF_MONTH)
        }

        return date
    }

    interface DateSetListener {
        fun onDateChanged(index: Int, view: DatePicker?, year: Int, month: Int, day: Int)
    }
}
