package circle.programmablewallet

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import circle.programmablewallet.sdk.result.LoginResult
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    /**
     * Holds the OTP code set by setOtpCode. loginWithOtp reads it when its coroutine runs.
     */
    private val otpCodeLiveData = MutableLiveData<String?>(null)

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

    fun setOtpCode(otpCode: String?) {
        otpCodeLiveData.value = otpCode
    }

    fun loginWithOtp(
        context: Context, otpToken: String?, otpHead: String?, innerCallback: ResultCallback<CallbackResult<LoginResult>>

    ) {
        viewModelScope.launch {
            // Uses the current caller key and whatever OTP code was last stored, which may be null.
            PinChallengeClient.loginWithOtp(
                SessionRegistry.getCallerKey(),
                context,
                otpToken, otpHead,
                otpCodeLiveData.value,
                innerCallback
            )
        }
    }
}
