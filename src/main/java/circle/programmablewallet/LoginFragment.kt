package circle.programmablewallet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.api.ErrorResp
import circle.programmablewallet.sdk.api.SocialProvider
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.result.LoginResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This fragment performs the login flow of the selected social provider.
 */
internal class LoginFragment : Fragment() {
    lateinit var viewModel: LoginViewModel
    private lateinit var sdkLifeViewModel: SdkLifeViewModel
    private lateinit var binding: PerformLoginPageBinding
    private var signInHandler: AuthFlowController? = null
    lateinit var launcher: ActivityResultLauncher<Intent>
        private set
    private var ssoProvider: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the arguments supplied to the fragment
        arguments?.let {
            ssoProvider = it.getString(SSO_PROVIDER)
        }

        val requireActivity = requireActivity()
        // Both view models are scoped to the activity, so they are shared with other fragments of
        // that activity.
        viewModel = ViewModelProvider(requireActivity).get(LoginViewModel::class.java)
        sdkLifeViewModel = ViewModelProvider(requireActivity).get(SdkLifeViewModel::class.java)

        // For some Login flows, we need to wait for an external browser or UI. Register a
        // callback to capture the result of that flow
        launcher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // There are no request codes
                val data: Intent? = it?.data
                // Any result code, including cancellation, is passed to the sign-in handler to
                // interpret.
                it?.let { handleActivityResult(it.resultCode, data) }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PerformLoginPageBinding.inflate(inflater)

        // Change the Label of the View and start the user-interaction flow
        binding.title.text = "Perform $ssoProvider login"

        // Prepare the user flow on initialization
        val appContext = activity?.applicationContext

        // Stays null for an unrecognised provider or a detached activity; then no sign-in starts
        // and activity results are ignored.
        signInHandler = when(ssoProvider) {
            SocialProvider.Google.provider -> {
                appContext?.let {
                    GoogleAuthProvider(it)
                }
            }
            SocialProvider.Facebook.provider -> {
                appContext?.let {
                    FacebookSocialLogin(it).also {
                        // The Facebook flow needs this fragment to deliver its result back here.
                        it.attachFragment(fragment = this)
                    }
                }
            }
            SocialProvider.Apple.provider -> {
                appContext?.let {
                    AppleLoginProvider(it)
                }
            }
            DevJwtAuthenticator.getTokenType() -> {
                appContext?.let { DevJwtAuthenticator }
            }
            else -> null
        }

        // Sign-in is started off the main thread, and the scope is not tied to this fragment's
        // lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            signInHandler?.signIn(this@LoginFragment)
        }

        return binding.root
    }

    /**
     * Handle the result of the SDK user interaction activity
     * @param resultCode Used to return success / error
     * @param data Result data returned by the activity
     */
    fun handleActivityResult(resultCode: Int, data: Intent?) {
        // Results that arrive with no handler are dropped.
        val controller = signInHandler ?: return
        val result = controller.parseActivityResult(resultCode, data)
        handleSignInResult(result)
    }

    /**
     * Handle the UI result for authentication parsed by the SDK
     *
     * @param signInResult Contains pending oAuth token or error cause
     */
    fun handleSignInResult(signInResult: AuthFlowController.SignInResult?) {
        // A null result, or an unknown code, falls through to the else branch and is ignored.
        when (signInResult?.code) {
            AuthFlowController.PENDING -> {
                // The pending branch passes the provider's token and the provider name on to the
                // social login.
                startSignIn(signInResult!!.token, signInResult.provider);
            }

            AuthFlowController.CANCELLED -> {
                val error = CommonErrors.userCanceledError
                sdkLifeViewModel.handleLoginError(activity, binding.containerLayout, error)
            }

            AuthFlowController.FAILURE -> {
                // Social Login has failed
                val error = ApiErrorDetail((signInResult!!.errorMessage).toString(), ApiError.ErrorCode.socialLoginFailed)
                sdkLifeViewModel.handleLoginError(activity, binding.containerLayout, error)
            }
            else -> {
                // Ignore /send nothing
            }
        }
    }

    /**
     * Start the social login through [LoginViewModel]
     *
     * @param token The token returned by the provider's login flow.
     * @param provider The provider name
     */
    private fun startSignIn(token: String?, provider: String?) {
        viewModel.loginWithSocial(requireContext(), LoginCallback(), token, provider)
    }

    /**
     * This class handles the interaction between any cancellable parts of the Login flow.
     */
    private inner class LoginCallback : ResultCallback<InnerSocialCallbackResult<LoginResult>> {
        fun deliverResult(result: InnerSocialCallbackResult<LoginResult>) {
            // Forward the login result to the social callback, if any
            result.callback?.onResult(result.result)
        }

        override fun onResult(result: InnerSocialCallbackResult<LoginResult>) {
            // in order to see the button press animation, as we must use this class in order to maintain
            // the callback chain, we wait for a short period here prior to issuing the result.
            val lifecycleOwner = ViewTreeLifecycleOwner.get(binding.root)
            // Without a lifecycle owner on the root view, the result is never delivered and the
            // activity is not finished.
            lifecycleOwner?.lifecycle?.coroutineScope?.launch(Dispatchers.Main) {
                // A 350 ms pause lets the button press animation show before the result is issued.
                delay(350)
                // The result is delivered before the activity is finished, so the callback runs
                // while the activity still exists.
                deliverResult(result)
                finishLogin()
            }
        }

        override fun onError(errorDescription: ErrorResp.ErrorDescription?, error: Throwable) {
            // The error description is not used; only the throwable reaches the error handler.
            onFailure(error)
        }

        fun onFailure(error: Throwable) {
            sdkLifeViewModel.handleLoginError(activity, binding.containerLayout, error)
        }

        fun finishLogin() {
            sdkLifeViewModel.finishActivity(activity)
        }
    }

    companion object {
        const val TAG = "LoginFragment"
        private const val SSO_PROVIDER = "sso_provider"

        /**
         * The provider is stored in the arguments and read back in onCreate; a null provider gives
         * the title "Perform null login" and no handler.
         */
        fun newInstance(provider: String?): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()

            args.putString(SSO_PROVIDER, provider)
            fragment.arguments = args
            return fragment
        }
    }
}
