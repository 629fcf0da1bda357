/*
 * Tests two behaviours of the React Native module: moveTaskToFront, and the dismiss map that
 * decides whether an error or warning settles the promise or is only emitted as an event. The
 * Robolectric shadows installed through @Config make this observable: TaskMover records each task
 * id moved to the front, and OwnTask gives every activity its own task id. bridge() builds a new
 * host FragmentActivity and JsSide before each test, which also resets the dismiss map to empty.
 * The warning test re-inits the SDK with a biometrics PIN enabled, so that skipping the biometrics
 * offer yields a warning.
 */
package com.zensadex.programmablewalletrnsdk

import android.app.Activity
import android.app.ActivityManager
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import circle.programmablewallet.BaseToolbarFragment
import circle.programmablewallet.BiometricsFragment
import circle.programmablewallet.PinEntryFragment
import circle.programmablewallet.SdkTestBase
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.api.ApiError.ErrorCode
import circle.programmablewallet.sdk.internal.presentation.ui.PWalletAppActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowBiometricManager

/** moveTaskToFront and dismissOnCallbackMap (settle the promise or emit) through the bridge. */
@Config(shadows = [BridgeModuleTest.TaskMover::class, BridgeModuleTest.OwnTask::class])
class BridgeModuleTest : SdkTestBase() {
    /** The device's activity manager: records the tasks moved to the front. */
    @Implements(ActivityManager::class)
    class TaskMover : ShadowActivityManager() {
        @Implementation
        protected fun moveTaskToFront(taskId: Int, flags: Int) {
            // Only records the id; nothing is really moved.
            moved += taskId
        }

        companion object {
            /**
             * The list lives in the companion, so it is shared across tests, and the test clears
             * it first.
             */
            val moved = mutableListOf<Int>()
        }
    }

    /** Every activity in a task of its own (Robolectric puts all in task 0). */
    @Implements(Activity::class)
    class OwnTask : ShadowActivity() {
        @RealObject
        private lateinit var activity: Activity

        @Implementation
        override fun getTaskId() = System.identityHashCode(activity)
    }

    /**
     * Passed to pinUser and later typed into the PIN page.
     */
    private val pin = "135791"
    private lateinit var host: FragmentActivity
    private lateinit var js: JsSide

    @Before
    fun bridge() {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        js = JsSide(host)
    }

    /**
     * Builds the JavaScript array of challenge ids that execute takes.
     */
    private fun ids(vararg ids: String) = Arguments.createArray().apply { ids.forEach { pushString(it) } }


    /**
     * The page currently shown: the first visible BaseToolbarFragment whose userVisibleHint is
     * true.
     */
    private fun FragmentActivity.page() =
        visibleFragments().filterIsInstance<BaseToolbarFragment>().firstOrNull { it.userVisibleHint }

    @Test
    fun moveTaskToFrontBringsTheTaskOfTheSdksScreenForward() {
        TaskMover.moved.clear()
        // Cast to LifecycleRegistry so the observer count can be read.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val observers = process.observerCount
        val user = server.createPinUser()
        // The promise is not checked; only the started screen matters here.
        js.module.execute(user.userToken, user.encryptionKey, ids(server.createChallenge(user.userToken, "SET_PIN")), JsPromise())
        val screen = openStartedScreen(PWalletAppActivity::class.java)
        js.module.moveTaskToFront()
        // Without OwnTask both ids would be 0, and this check would not tell the two tasks apart.
        assertNotEquals(host.taskId, screen.taskId)
        assertEquals(listOf(screen.taskId), TaskMover.moved)
        // The screen watches the app's foreground only while it lives: its models are cleared at destroy.
        assertEquals(observers + 1, process.observerCount)
        // Clearing the view model store, as destroy does, removes the screen's observer.
        screen.viewModelStore.clear()
        assertEquals(observers, process.observerCount)
    }

    @Test
    fun anErrorIsEmittedAndThePromiseWaitsUnlessItsCodeIsSetToDismissThenItRejects() {
        val user = server.createPinUser()
        // execute settles through PromiseCallback, verifyOTP through PromiseCallback2.
        val calls = mapOf<Int, (JsPromise) -> Unit>(
            ErrorCode.invalidChallengeId.value to { js.module.execute(user.userToken, user.encryptionKey, ids("no-such-challenge"), it) },
            ErrorCode.apiParameterInvalid.value to { js.module.verifyOTP("not-an-otp-token", "device", "key", it) },
        )
        // Each code is run twice. With an empty map it is only emitted and the promise stays
        // pending; with the code set to dismiss, the promise rejects.
        for ((code, call) in calls) {
            js.events.clear()
            // Resets the map, since the previous loop round left a dismiss entry in it.
            js.module.setDismissOnCallbackMap(Arguments.createMap())
            val kept = JsPromise()
            call(kept)
            settle("the error") { js.events.isNotEmpty() }
            val (name, error) = js.events.single()
            assertEquals("CirclePwOnError" to code, name to (error as ReadableMap).toHashMap()["code"])
            assertFalse(kept.settled)

            // The map key is the decimal error code as a string, with true meaning dismiss.
            js.module.setDismissOnCallbackMap(Arguments.createMap().apply { putBoolean("$code", true) })
            val dismissed = JsPromise()
            call(dismissed)
            settle("the rejection") { dismissed.settled }
            assertEquals("$code", dismissed.code)
            // The dismissed run emits nothing, so the first run's event is still the only one.
            assertEquals(1, js.events.size)
        }
    }

    @Test
    fun aWarningIsEmittedWithItsResultUnlessItsTypeIsSetToDismissThenItResolvesWithBoth() {
        // Biometrics are reported available and strong, so an init with enableBiometricsPin is
        // accepted here.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        }
        js.module.init(Arguments.createMap().apply {
            putString("endpoint", server.baseUrl)
            putString("appId", server.appId)
            putMap("settingsManagement", Arguments.createMap().apply { putBoolean("enableBiometricsPin", true) })
        }, JsPromise())
        // A user whose PIN is the value in pin.
        val user = pinUser(pin)
        // Signs a message with the PIN, then skips the offer to use biometrics next time: a warning.
        fun signAndSkipBiometrics(): JsPromise {
            val promise = JsPromise()
            val challenge = server.createChallenge(user.userToken, "SIGN_MESSAGE", mapOf("Message" to "hi"))
            js.module.execute(user.userToken, user.encryptionKey, ids(challenge), promise)
            val screen = openStartedScreen(PWalletAppActivity::class.java)
            settle("the PIN page") { screen.page() is PinEntryFragment }
            screen.page()!!.requireView().findViewById<EditText>(R.id.pinValue)!!.setText(pin)
            settle("the biometrics offer") { screen.page() is BiometricsFragment }
            screen.page()!!.requireView().findViewById<View>(R.id.btSkip)!!.performClick()
            // Waits for whichever happens first, because the dismiss map decides between settling
            // and emitting.
            settle("the warning") { promise.settled || js.events.isNotEmpty() }
            return promise
        }
        // Pairs the warning's warningType with the result's resultType.
        fun ReadableMap.warningAndResult() =
            getMap("warning")!!.toHashMap()["warningType"] to getMap("result")!!.getString("resultType")

        assertFalse(signAndSkipBiometrics().settled)
        val (name, data) = js.events.single()
        assertEquals("CirclePwOnSuccess", name)
        val skipped = (data as ReadableMap).warningAndResult()
        assertEquals("SIGN_MESSAGE", skipped.second)

        // Dismisses on that warning type, keyed as a string.
        js.module.setDismissOnCallbackMap(Arguments.createMap().apply { putBoolean("${skipped.first}", true) })
        // The same warning and result now resolve the promise, and no further event is emitted.
        assertEquals(skipped, signAndSkipBiometrics().value!!.warningAndResult())
        assertEquals(1, js.events.size)
    }

}
