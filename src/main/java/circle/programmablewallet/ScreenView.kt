/*
 * Contract for a screen: inflate builds its view, getRoot returns it, and the other methods reset
 * it, show errors or challenges, and set the main button's handler.
 */
package circle.programmablewallet

import android.view.LayoutInflater
import android.view.View
import circle.programmablewallet.sdk.api.ApiError
import circle.programmablewallet.sdk.internal.api.model.ChallengeRequest

interface ScreenView {

    fun inflate(inflater: LayoutInflater): View

    fun reset()

    fun showError(displayData: Map<String, Any?>?, error: ApiError)

    fun setOnMainButtonClick(onMainBtnClick: () -> Unit)

    fun showChallenges(challenges: Array<ChallengeRequest>?)

    fun getRoot(): View
}
