package circle.programmablewallet

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import circle.programmablewallet.sdk.result.LoginResult
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    /**
     * Holds the token set by setToken. loginWithOtp reads it when its coroutine runs.
     */
    private val tokenLiveData = MutableLiveData<String?>(null)

    fun loginWithSocial(
        context: Context,
        innerCallback: ResultCallback<InnerSocialCallbackResult<LoginResult>>,
        token: String?,
        provider: String?
    ) {
        // Runs in viewModelScope, so the login call is cancelled if the ViewModel is cleared.
        viewModelScope.launch {

            PinChallengeClient.loginWithToken(
                SessionRegistry.getCallerKey(),
                context,
                token,
                provider,
                innerCallback
            )
        }
    }

    fun setToken(v: String?) {
        tokenLiveData.value = v
    }

    fun loginWithOtp(
        context: Context, otpToken: String?, otpHead: String?, innerCallback: ResultCallback<CallbackResult<LoginResult>>

    ) {
        viewModelScope.launch {
            // Uses the current caller key and whatever token was last stored, which may be null.
            PinChallengeClient.loginWithOtp(
                SessionRegistry.getCallerKey(),
                context,
                otpToken, otpHead,
                tokenLiveData.value,
                innerCallback
            )
        }
    }
}
