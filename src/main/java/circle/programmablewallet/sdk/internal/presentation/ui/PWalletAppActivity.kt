/*
 * Runs the wallet challenge screen. On a fresh start it reads the launching intent's extras and
 * picks a start fragment from the result type and the SSO flag. It then stores the requests, the
 * result type and a flow name in QuestionViewModel for later steps. SdkLifeViewModel reports
 * errors to the caller identified by callerKey. When the activity stops after its kill deadline
 * has passed, it ends the session either with the stored result and a warning or with a
 * user-cancel error.
 */
package circle.programmablewallet.sdk.internal.presentation.ui

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.CommonErrors
import circle.programmablewallet.FragmentNavigator
import circle.programmablewallet.PWalletAppBinding
import circle.programmablewallet.QuestionViewModel
import circle.programmablewallet.SessionRegistry
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ExecuteWarning
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.sdk.result.ExecuteResultType
import circle.programmablewallet.WalletViewUtils
import circle.programmablewallet.toChallengeRequests

class PWalletAppActivity : AppCompatActivity() {
    lateinit var viewModel: QuestionViewModel
    lateinit var sdkLifeViewModel: SdkLifeViewModel
    lateinit var binding: PWalletAppBinding
    /**
     * Set from the extras only on a fresh start, so a recreated instance keeps the default of 0.
     */
    var callerKey = 0

    // Caps the font scale at 1.3 and applies it to the base context's resources.
    fun clampFontScale(configuration: Configuration) {
        // Example: a system scale of 1.5 becomes 1.3, and with density 2.0 scaledDensity becomes
        // 2.6. A scale of 1.3 or less changes nothing.
        if (configuration.fontScale > 1.3) {
            configuration.fontScale = 1.3f
            val metrics = resources.displayMetrics
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            metrics.scaledDensity = configuration.fontScale * metrics.density
            baseContext.resources.updateConfiguration(configuration, metrics)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the layout is inflated, so the inflated views use the capped scale.
        val configuration = resources.configuration
        clampFontScale(configuration)

        val view = window.decorView
        WalletViewUtils.setLightStatusBar(view, resources.getBoolean(R.bool.circlepw_dark_status_bar))

        binding = PWalletAppBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both view models belong to this activity and survive configuration changes, which is why
        // the setup below runs only when savedInstanceState is null.
        viewModel = ViewModelProvider(this)[QuestionViewModel::class.java]
        sdkLifeViewModel = ViewModelProvider(this)[SdkLifeViewModel::class.java]

        // Runs on every creation, recreation included, unlike the caller key, which is stored only
        // on a fresh start.
        SessionRegistry.updateTaskId(taskId)

        if (savedInstanceState == null) {
            val extras = intent.extras
            if (extras == null) {
                // The caller key has not been read yet, so null is passed.
                sdkLifeViewModel.handleError(this, null, CommonErrors.noRequestError, null)
                return
            }
            // Later branches read index 0 of this array, so the SSO signing paths and RESTORE_PIN
            // need at least one request.
            val challengeRequests = extras
                .getParcelableArray("challenge_requests").toChallengeRequests()
            val resultTypeValue = extras.getString("challenge_result_type")

            callerKey = extras.getInt("caller_key")
            SessionRegistry.setCallerKey(callerKey)

            val otpToken = extras.getString("otp_token")
            // An OTP token takes priority over every other route: it shows the OTP fragment and
            // returns without setting requests, result type or flow on the view model.
            if (!otpToken.isNullOrEmpty()) {
                FragmentNavigator.showOtpFragment(supportFragmentManager, otpToken)
                return
            }

            // The mere presence of "bio_type" wins over "challenge_result_type", even if its value
            // is null. If neither key is present, the caller gets noRequestError.
            val resultType = when {
                extras.containsKey("bio_type") -> {
                    ExecuteResultType.getType(extras.getString("bio_type"))
                }
                TextUtils.isEmpty(resultTypeValue).not() -> {
                    ExecuteResultType.getType(resultTypeValue)
                }
                else -> {
                    sdkLifeViewModel.handleError(this, null, CommonErrors.noRequestError, callerKey)
                    return
                }
            }

            // A missing "is_sso" reads as false. SSO launches accept only the five signing and
            // transaction types. For example, CREATE_WALLET with is_sso set ends in
            // noRequestError.
            val flow = if (extras.getBoolean("is_sso")) {
                when (resultType) {
                    ExecuteResultType.CONTRACT_EXECUTION,
                    ExecuteResultType.SIGN_MESSAGE,
                    ExecuteResultType.SIGN_TYPEDDATA,
                    ExecuteResultType.CREATE_TRANSACTION,
                    ExecuteResultType.SIGN_TRANSACTION,
                    -> {
                        // The fragment is told only whether the first request carries a non-empty
                        // raw transaction.
                        val rawTransaction = challengeRequests[0].rawTransaction
                        FragmentNavigator.showExecuteResultFragment(
                            supportFragmentManager,
                            resultType,
                            rawTransaction.isNullOrEmpty().not()
                        )
                        "ssoEnterPin"
                    }
                    else -> {
                        sdkLifeViewModel.handleError(this, null, CommonErrors.noRequestError, callerKey)
                        return
                    }
                }
            } else {
                // The result type picks one of five fragment routes, and each route's string
                // becomes the stored flow name. Any other type is rejected.
                when (resultType) {
                    ExecuteResultType.CREATE_WALLET,
                    ExecuteResultType.CONTRACT_EXECUTION,
                    ExecuteResultType.SIGN_MESSAGE,
                    ExecuteResultType.SIGN_TYPEDDATA,
                    ExecuteResultType.CREATE_TRANSACTION,
                    ExecuteResultType.ACCELERATE_TRANSACTION,
                    ExecuteResultType.CANCEL_TRANSACTION,
                    ExecuteResultType.WALLET_UPGRADE,
                    ExecuteResultType.SIGN_TRANSACTION,
                    -> {
                        FragmentNavigator.showEnterPinFragment(supportFragmentManager)
                        "enterPin"
                    }
                    ExecuteResultType.SET_PIN,
                    ExecuteResultType.INITIALIZE,
                    ExecuteResultType.SET_SECURITY_QUESTIONS,
                    -> {
                        FragmentNavigator.showNewPinFragment(supportFragmentManager)
                        "newPin"
                    }
                    ExecuteResultType.CHANGE_PIN -> {
                        FragmentNavigator.showChangePinFragment(supportFragmentManager)
                        "changePin"
                    }
                    ExecuteResultType.RESTORE_PIN -> {
                        FragmentNavigator.showRecoverPinFragment(
                            supportFragmentManager,
                            questions = challengeRequests[0].questions,
                            hints = challengeRequests[0].answerHint
                        )
                        "recoverPin"
                    }
                    ExecuteResultType.SET_BIOMETRICS_PIN -> {
                        FragmentNavigator.showSetupBiometricsFragment(supportFragmentManager)
                        "setupBiometrics"
                    }
                    else -> {
                        sdkLifeViewModel.handleError(this, null, CommonErrors.noRequestError, callerKey)
                        return
                    }
                }
            }

            // Reached only after a start fragment has been shown, so the view model state matches
            // the chosen route.
            viewModel.setChallengeRequests(challengeRequests)
            viewModel.setResultType(resultType.name)
            viewModel.setFlow(flow)
        }
    }

    override fun onStart() {
        super.onStart()
        // Each time the screen becomes visible again, the deadline is pushed forward, so only a
        // stop after it has lapsed ends the session.
        sdkLifeViewModel.resetKillDeadline()
    }

    override fun onStop() {
        val killDeadlineData = sdkLifeViewModel.killDeadline.value
        // Example: with a deadline of 1000 and a stop at 1200, the session ends. A null deadline
        // never ends it.
        if (killDeadlineData != null && System.currentTimeMillis() >= killDeadlineData) {
            // A stored result means the operation already produced an outcome. That outcome is
            // consumed and delivered with the biometricsUserSkip warning; otherwise the caller
            // receives userCanceledError.
            if (null != viewModel.result.value) {
                sdkLifeViewModel.handleExecuteWarning(
                    this,
                    binding.fragmentRoot,
                    ExecuteWarning.biometricsUserSkip,
                    viewModel.consumeResult()
                )
            } else {
                sdkLifeViewModel.handleError(this, binding.fragmentRoot, CommonErrors.userCanceledError, callerKey)
            }
        }
        super.onStop()
    }
}
