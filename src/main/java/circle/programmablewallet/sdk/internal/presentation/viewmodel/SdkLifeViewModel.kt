/*
 * Routes errors and warnings from the wallet screens to the registered session callbacks, and
 * tracks process background state and a kill deadline as LiveData. The model adds itself as a
 * process lifecycle observer when created and removes itself in onCleared. When a callback asks to
 * keep the screen open, updateKillDeadline sets killDeadline to now plus a duration read from
 * resources. Otherwise the session is dropped and finishActivity sets killDeadline to null and
 * finishes the task. killDeadline therefore has three states that observers can tell apart: 0
 * after a reset, a future epoch-millis time, or null.
 */
package circle.programmablewallet.sdk.internal.presentation.viewmodel

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import circle.programmablewallet.CallbackResult
import circle.programmablewallet.CircleLogger
import circle.programmablewallet.SessionRegistry
import circle.programmablewallet.WalletViewUtils
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.api.Callback
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.api.SocialCallback
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult

class SdkLifeViewModel(application: Application) : AndroidViewModel(application),
    DefaultLifecycleObserver {

    /**
     * Starts at 0, the same value resetKillDeadline writes, so a fresh model and a reset one look
     * the same to observers.
     */
    val killDeadline = MutableLiveData<Long?>(0)

    /**
     * Read once in init from an integer resource, and added to the current time on every
     * updateKillDeadline.
     */
    private var skipKillDurationMs: Long = 0

    val inBackground = MutableLiveData(false)

    init {
        // Registered here and removed in onCleared, so the observer lives exactly as long as this
        // model.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        skipKillDurationMs =
            application.resources.getInteger(R.integer.circlepw_skip_background_kill_duration_ms)
                .toLong()
    }

    override fun onStart(owner: LifecycleOwner) {
        // Bring the SDK task back to the front once the app returns from the background.
        if (inBackground.value == true) {
            WalletSdk.moveTaskToFront(getApplication())
            // Clearing the flag means a later onStart does nothing unless setInBackground(true) is
            // called again first.
            inBackground.value = false
        }

        super.onStart(owner)
    }

    override fun onCleared() {
        // Stops observing the process when the activity that owns this model is gone for good.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onCleared()
    }

    /**
     * The callback's onError result decides the outcome: true keeps the activity open and pushes
     * the kill deadline forward, and false clears focus, drops the session and finishes. If no
     * callback is registered, the error is only logged and the activity is still finished.
     */
    fun handleError(
        activity: Activity?,
        focusHolder: View?,
        throwable: Throwable,
        sessionId: Int? = SessionRegistry.getCallerKey()
    ) {
        // Use the execute registry if it holds the callback, otherwise the login registry.
        val registry =
            if (SessionRegistry.getExecuteInstance().getCallback(sessionId) != null) {
                SessionRegistry.getExecuteInstance()
            } else {
                SessionRegistry.getLoginInstance()
            }
        val callback = registry.getCallback(sessionId)
        if (callback == null) {
            CircleLogger.onError("callback is null", throwable)
            WalletViewUtils.clearFocus(focusHolder)
        } else {
            CircleLogger.onError(throwable)
            val keepOpen = callback.onError(throwable)
            if (keepOpen) {
                updateKillDeadline()
                return
            } else {
                WalletViewUtils.clearFocus(focusHolder)
                registry.removeSession(SessionRegistry.getCallerKey())
            }
        }
        finishActivity(activity)
    }

    /**
     * The callback's onError result is ignored here, so a login error always ends with the social
     * session removed, if one exists, and the activity finished.
     */
    fun handleLoginError(
        activity: Activity?,
        focusHolder: View?,
        throwable: Throwable,
        sessionId: Int? = SessionRegistry.getCallerKey()
    ) {
        val callback =
            SessionRegistry.getSocialInstance().getCallback(sessionId)
        if (callback == null) {
            CircleLogger.onError("callback is null", throwable)
            WalletViewUtils.clearFocus(focusHolder)
        } else {
            CircleLogger.onError(throwable)
            callback.onError(throwable)
            WalletViewUtils.clearFocus(focusHolder)
            SessionRegistry.getSocialInstance().removeSession(sessionId)
        }
        finishActivity(activity)
    }

    /**
     * An explicit callback in callbackResult wins over the execute registry lookup. A callback
     * that is not a Callback<ExecuteResult?> becomes null through the safe cast and takes the
     * logging-only path.
     */
    fun handleExecuteWarning(
        activity: Activity?,
        focusHolder: View?,
        executeWarning: ExecuteWarning,
        callbackResult: CallbackResult<ExecuteResult>?
    ) {
        WalletViewUtils.clearFocus(focusHolder)
        val callback = if (callbackResult?.callback != null) {
            callbackResult?.callback as? Callback<ExecuteResult?>
        } else {

            SessionRegistry.getExecuteInstance().getCallback(
                SessionRegistry.getCallerKey()
            ) as? Callback<ExecuteResult?>
        }

        if (callback == null) {
            CircleLogger.onWarning("callback is null", executeWarning)
        } else {
            CircleLogger.onWarning(executeWarning)
            // true means the caller wants the screen kept, so the session stays registered and
            // only the deadline moves.
            if (callback.onWarning(executeWarning, callbackResult?.result)) {
                updateKillDeadline()
                return
            }

            SessionRegistry.getExecuteInstance().removeSession(
                SessionRegistry.getCallerKey()
            )
        }

        finishActivity(activity)
    }

    fun setInBackground(value: Boolean) {
        this.inBackground.value = value
    }

    fun resetKillDeadline() {
        this.killDeadline.value = 0
    }

    private fun clearKillDeadline() {
        this.killDeadline.value = null
    }

    /**
     * A null activity only clears the deadline, and the isDestroyed check keeps a finish from
     * running on an activity that is already torn down.
     */
    fun finishActivity(activity: Activity?) {
        clearKillDeadline()
        activity?.run {
            if (!isDestroyed) {
                finishAndRemoveTask()
            }
        }
    }

    /**
     * For example, with a configured duration of 5000 ms at a current time of 1_000_000, the
     * deadline becomes 1_005_000.
     */
    fun updateKillDeadline() {
        this.killDeadline.value =
            System.currentTimeMillis() + skipKillDurationMs
    }
}
