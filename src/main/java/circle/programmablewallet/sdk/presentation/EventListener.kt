/*
 * Receives each ExecuteEvent through its single onEvent callback.
 */
package circle.programmablewallet.sdk.presentation

import circle.programmablewallet.sdk.api.ExecuteEvent

interface EventListener {
    fun onEvent(event: ExecuteEvent)
}
