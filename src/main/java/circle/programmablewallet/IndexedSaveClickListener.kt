/*
 * Extends ValidatingFocusListener so that, after the inherited clear-focus-and-validate step, this
 * listener's fixed index is reported to its IndexListener.
 */
package circle.programmablewallet

import android.view.View

class IndexedSaveClickListener internal constructor(
    views: Array<View>,
    validator: FieldValidator,
    listener: FormValidator,
    private val mIndex:Int,
    private val mSaveDataListener: IndexListener
) : ValidatingFocusListener(views, validator, listener) {

    override fun clearFocusAndValidate(view: View?) {
        super.clearFocusAndValidate(view)
        mSaveDataListener.onIndexSelected(mIndex)
    }

}
