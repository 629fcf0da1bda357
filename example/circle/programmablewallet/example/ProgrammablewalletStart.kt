// The README's start: does React Native's part and no more, under Robolectric (the Android host here).
// It starts the back-end stand-in, creates a ReactApplicationContext over an activity, takes the
// module from ProgrammablewalletRnSdkPackage by name, calls its React methods with a Promise and
// prints what each resolves, rejects or emits, and which screen opened.
package circle.programmablewallet.example

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import circle.programmablewallet.stub.keystore.AndroidKeyStoreProvider
import circle.programmablewallet.stub.server.WalletServer
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.zensadex.programmablewalletrnsdk.ProgrammablewalletRnSdkModule
import com.zensadex.programmablewalletrnsdk.ProgrammablewalletRnSdkPackage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Robolectric runner supplies the main looper, the application and real activities on the JVM,
 * so the module can be driven with no device.
 */
@RunWith(RobolectricTestRunner::class)
class ProgrammablewalletStart {

    /**
     * Each promise only prints, and the call label links each line to its call, because results
     * may settle later, while showOpenedScreen idles the looper.
     */
    private fun promise(call: String) = object : Promise {
        override fun resolve(value: Any?) = println("$call resolved: $value")
        override fun reject(code: String?, message: String?, throwable: Throwable?) =
            println("$call rejected: $code $message")
        override fun reject(throwable: Throwable) = println("$call rejected: $throwable")
    }

    /** Runs the main looper while the SDK's background work goes on, then prints the screen it opened. */
    private fun showOpenedScreen() {
        // Fifty rounds of idling plus a 100 ms sleep give background work about five seconds to
        // post back to the main thread; a screen started later is not seen.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        // nextStartedActivity takes the oldest intent from Robolectric's queue, so each call
        // reports a screen started since the last call.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return println("no screen opened")
        // setup() drives the activity through create, start and resume so its fragments attach;
        // Class.forName throws if the component class is not on the classpath.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Depth first: a visible fragment is listed before its visible children, and a hidden
        // fragment hides its whole subtree.
        fun shown(fragments: List<Fragment>): List<String> = fragments.filter { it.isVisible }
            .flatMap { listOf(it.javaClass.simpleName) + shown(it.childFragmentManager.fragments) }
        // The cast throws ClassCastException if the started screen is not a FragmentActivity.
        println("screen opened: ${screen.javaClass.simpleName} " + shown((screen as FragmentActivity).supportFragmentManager.fragments))
    }

    @Test
    fun start() {
        // Installed before the server and module exist, so any key work they do finds the
        // provider.
        AndroidKeyStoreProvider.install()
        // use closes the server after the block, even if a call throws.
        WalletServer().use { server ->
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val context = ReactApplicationContext(host)
            // With this emitter registered in jsModules, every event the module emits is printed
            // and does not go to JavaScript.
            context.jsModules[DeviceEventManagerModule.RCTDeviceEventEmitter::class.java] =
                DeviceEventManagerModule.RCTDeviceEventEmitter { name, data -> println("emitted $name: $data") }
            // The module is looked up by NAME, as React Native would look it up, and then cast to
            // its concrete type.
            val module = ProgrammablewalletRnSdkPackage()
                .getModule(ProgrammablewalletRnSdkModule.NAME, context) as ProgrammablewalletRnSdkModule

            // The first init uses a made-up app id, and the second uses the server's own appId, so
            // the two printed outcomes can be compared.
            module.init(Arguments.createMap().apply {
                putString("endpoint", server.baseUrl)
                putString("appId", "not-an-app-id")
            }, promise("init (bad app id)"))
            module.init(Arguments.createMap().apply {
                putString("endpoint", server.baseUrl)
                putString("appId", server.appId)
            }, promise("init"))
            module.getDeviceId(promise("getDeviceId"))
            module.getSdkVersion(promise("getSdkVersion"))
            // The first question sets only a title, and the second also sets inputType to
            // datePicker.
            module.setSecurityQuestions(Arguments.createArray().apply {
                pushMap(Arguments.createMap().apply { putString("title", "What is your favourite colour?") })
                pushMap(Arguments.createMap().apply {
                    putString("title", "When did you first travel abroad?")
                    putString("inputType", "datePicker")
                })
            }, promise("setSecurityQuestions"))

            // The server creates the user and a SET_PIN challenge for its token, and execute
            // receives the token, the key and that challenge id.
            val user = server.createPinUser()
            module.execute(user.userToken, user.encryptionKey, Arguments.createArray().apply {
                pushString(server.createChallenge(user.userToken, "SET_PIN"))
            }, promise("execute SET_PIN"))
            showOpenedScreen()

            // This call uses a wrong key and a challenge id that the server never created.
            module.execute(user.userToken, "not-the-key", Arguments.createArray().apply {
                pushString("no-such-challenge")
            }, promise("execute (unknown challenge, errors emitted)"))
            showOpenedScreen()
            // Only the "155116" entry changes before the same failing execute repeats, so this
            // output differs from the previous one by that setting alone.
            module.setDismissOnCallbackMap(Arguments.createMap().apply { putBoolean("155116", true) })
            module.execute(user.userToken, "not-the-key", Arguments.createArray().apply {
                pushString("no-such-challenge")
            }, promise("execute (unknown challenge, 155116 dismisses)"))
            showOpenedScreen()
        }
    }
}
