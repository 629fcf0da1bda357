/*
 * Describes the OS, device and SDK of the running Android app, each as a model and version pair
 * that the no-argument constructor fills from Build constants and WalletSdk.
 */
package circle.programmablewallet.sdk.internal.api.model

import android.os.Build
import circle.programmablewallet.sdk.WalletSdk
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceInfo(
    @Json(name = "os")
    var os: DeviceDetailInfo,
    @Json(name = "device")
    var device: DeviceDetailInfo,
    @Json(name = "sdk")
    var sdk: DeviceDetailInfo,
){
    constructor() : this(
        os = DeviceDetailInfo(),
        device = DeviceDetailInfo(),
        sdk = DeviceDetailInfo(),
    ){
        this.os.model = "Android"
        this.os.version = Build.VERSION.SDK_INT.toString()
        this.device.model = Build.MANUFACTURER
        this.device.version = Build.MODEL
        var version = WalletSdk.sdkVersion()
        // For example, a user agent beginning Circle-Programmable-Wallet-SDK-RN/1.2.0 | gives the
        // sdk model RN Android and a version of 1.2.0+ followed by the native SDK version.
        if(isReactNative){
            this.sdk.model = "RN Android"
            version = "${sdkVersion}+${version}"
        }else{
            this.sdk.model = "Android"
        }
        this.sdk.version = version
    }

    // Version of the React Native wrapper, taken from the custom user agent
    val sdkVersion: String
        get() {
            if(!isReactNative)
                return ""
            val v: String =
                WalletSdk.customUserAgent.split(" | ").get(0).split("/").get(1)

            // An empty part after the slash falls back to 0.0.0.
            if (v.isNullOrEmpty()) {
                return "0.0.0"
            }
            return v
        }

    /**
     * Only the part before the first ' | ' separator is checked.
     */
    val isReactNative: Boolean
        get() = WalletSdk.customUserAgent
            .split(" | ")
            .get(0)
            .contains("Circle-Programmable-Wallet-SDK-RN")
}
