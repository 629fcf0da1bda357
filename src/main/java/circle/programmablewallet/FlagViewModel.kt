/*
 * Exposes a Boolean flag, false at first, as read-only LiveData. setFlag changes it through
 * setValue, so it must be called on the main thread.
 */
package circle.programmablewallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FlagViewModel : ViewModel() {
    private val mutableFlag = MutableLiveData<Boolean>(false)
    val flag: LiveData<Boolean> = mutableFlag

    fun setFlag(flag: Boolean?) {
        mutableFlag.value = flag
    }
}
