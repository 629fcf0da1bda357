package circle.programmablewallet

import circle.programmablewallet.sdk.WalletSdk
import circle.programmablewallet.sdk.internal.api.model.GetSdkConfigResp

internal class PromptConfigCoroutine(
    private val result: ApiResult<GetSdkConfigResp>,
    private val onResult: (Boolean) -> Unit
) {
    suspend fun execute() {
        when (result) {
            is ApiResult.SuccessResult -> {
                // onResult runs only after the config has been stored. A success whose promptUI is
                // null leaves the stored config unchanged and reports the current policy.
                result.data.promptUI?.let { promptUIConfig ->
                    WalletSdk.setPromptUIConfig(promptUIConfig)
                }
                // Report whether the prompt UI is disabled
                onResult.invoke(PromptUiPolicy.isPromptUiDisabled())
            }
            is ApiResult.ErrorResult,
            is ApiResult.EmptyResult -> {
                // On error or empty results, the current policy is reported and the stored config
                // is left unchanged.
                onResult.invoke(PromptUiPolicy.isPromptUiDisabled())
            }
        }
    }
}
