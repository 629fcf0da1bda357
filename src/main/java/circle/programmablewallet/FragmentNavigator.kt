/*
 * Switches the single container R.id.fragmentRoot between the wallet's screens: PIN entry, PIN
 * creation, social login, OTP, PIN recovery, execution result, PIN change and biometrics setup.
 * Each method follows one pattern. It looks up its own tag, and only if no fragment with that tag
 * is found, it replaces the container's content with a new fragment under that tag, using fade
 * animations. No transaction is added to the back stack, so each switch discards the previous
 * screen instead of stacking it. Arguments reach the fragment either through its factory or
 * through a Bundle set before the commit.
 */
package circle.programmablewallet

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.result.ExecuteResultType

/**
 * Manages Fragment navigation and transactions.
 */
internal object FragmentNavigator {

    /**
     * The tag check turns a repeated call into a no-op while a fragment with this tag is still
     * found in the manager, so the screen is not created twice.
     */
    fun showEnterPinFragment(fm: FragmentManager) {
        if (fm.findFragmentByTag("i1") == null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, EnterPinHostFragment.create(), "i1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }


    fun showNewPinFragment(fm: FragmentManager) {
        if (fm.findFragmentByTag("j1") == null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, NewPinHostFragment.newInstance(), "j1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    /**
     * ssoProvider is passed unchanged to the factory and may be null.
     */
    fun showSocialLoginFragment(fm: FragmentManager, ssoProvider: String?) {
        if (fm.findFragmentByTag("f2") == null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, LoginFragment.newInstance(ssoProvider), "f2")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    fun showOtpFragment(fm: FragmentManager, otpToken: String?) {
        if (fm.findFragmentByTag("o1") == null) {
            // A null otpToken is still stored under otp_token as a null string.
            val arguments = Bundle()
            arguments.putString("otp_token", otpToken)
            val fragment = OtpPagerFragment.createInstance()
            fragment.arguments = arguments
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, fragment, "o1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    /**
     * Both arrays are nullable and are passed unchanged to the factory.
     */
    fun showRecoverPinFragment(fm: FragmentManager, questions: Array<String>?, hints: Array<String>?) {
        if (fm.findFragmentByTag("l1") == null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, RecoverPinHostFragment.newInstance(questions, hints), "l1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    fun showExecuteResultFragment(fm: FragmentManager, type: ExecuteResultType, isRawTx: Boolean) {
        if (fm.findFragmentByTag("n1") == null) {
            val arguments = Bundle()
            // The enum is stored as its int value, not as the enum itself, and is_raw_tx is stored
            // alongside it as a boolean.
            arguments.putInt("execute_result_type", type.value)
            arguments.putBoolean("is_raw_tx", isRawTx)
            val fragment = ExecuteResultFragment.newInstance()
            fragment.arguments = arguments
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, fragment, "n1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    fun showChangePinFragment(fm: FragmentManager) {
        if (fm.findFragmentByTag("k1") == null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, ChangePinHostFragment.newInstance(), "k1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }

    /**
     * This uses the same tag-guarded replace as the other methods; the biometrics fragment is
     * built with no arguments.
     */
    fun showSetupBiometricsFragment(fm: FragmentManager) {
        if (fm.findFragmentByTag("m1") == null) {
            fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
                .replace(R.id.fragmentRoot, SetupBiometricsHostFragment.newInstance(), "m1")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit()
        }
    }
}
