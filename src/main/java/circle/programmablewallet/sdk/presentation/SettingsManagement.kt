/*
 * Carries a single biometric PIN settings flag, which starts disabled unless set.
 */
package circle.programmablewallet.sdk.presentation

data class SettingsManagement(
    var isEnableBiometricsPin: Boolean = false
)
