/*
 * Runs the social login screen. It applies the same font-scale cap and status bar styling as the
 * wallet screen and uses the same layout. On a fresh start it passes the SSO provider from the
 * intent extras to the social login fragment. Errors go through SdkLifeViewModel's login error
 * path instead of the challenge error path.
 */
package circle.programmablewallet.sdk.internal.presentation.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import circle.programmablewallet.FragmentNavigator
import circle.programmablewallet.LoginViewModel
import circle.programmablewallet.PWalletAppBinding
import circle.programmablewallet.CommonErrors
import circle.programmablewallet.SessionRegistry
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.internal.presentation.viewmodel.SdkLifeViewModel
import circle.programmablewallet.WalletViewUtils

class SocialActivity : AppCompatActivity() {
    lateinit var viewModel: LoginViewModel
    lateinit var sdkLifeViewModel: SdkLifeViewModel
    lateinit var binding: PWalletAppBinding

    // Caps the font scale at 1.3 and applies it to the base context's resources.
    fun clampFontScale(configuration: Configuration) {
        // Example: a scale of 1.5 is capped at 1.3, and scaledDensity is recomputed from the
        // display density. A scale of 1.3 or less leaves the configuration untouched.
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
        val configuration = resources.configuration
        clampFontScale(configuration)

        val view = window.decorView
        WalletViewUtils.setLightStatusBar(view, resources.getBoolean(R.bool.circlepw_dark_status_bar))

        binding = PWalletAppBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        sdkLifeViewModel = ViewModelProvider(this)[SdkLifeViewModel::class.java]

        // Updated on every creation, so the registry always holds this instance's task id.
        SessionRegistry.updateTaskId(taskId)

        // On recreation the fragment manager restores the fragment already shown, so extras are
        // read only once.
        if (savedInstanceState == null) {
            val extras = intent.extras
            if (extras == null) {
                sdkLifeViewModel.handleLoginError(this, null, CommonErrors.noRequestError, null)
                return
            }
            // A missing "caller_key" is stored as 0. A missing provider is passed on as null
            // without a check.
            SessionRegistry.setCallerKey(extras.getInt("caller_key"))
            val provider = extras.getString("sso_provider")
            FragmentNavigator.showSocialLoginFragment(supportFragmentManager, provider)
        }
    }
}
