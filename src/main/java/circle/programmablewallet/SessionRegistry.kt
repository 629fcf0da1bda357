/*
 * Keeps per-caller session data, with each registry instance mapping an Int caller key to a
 * CallerInfo that holds one call's tokens, callback and PIN data. Three process-wide instances
 * serve execute, social and login callbacks. Each is created lazily with double-checked locking
 * over a @Volatile field. The companion also holds the current caller key, the task id used by
 * bringToFront, and the listeners that dispatchEvent notifies. Keys come from addSession and are
 * then used to read, update and remove that session, while setCallerKey records which key is
 * current.
 */
package circle.programmablewallet

import android.app.ActivityManager
import android.content.Context
import circle.programmablewallet.sdk.api.BaseCallback2
import circle.programmablewallet.sdk.api.ExecuteEvent
import circle.programmablewallet.sdk.api.SocialCallback
import circle.programmablewallet.sdk.presentation.EventListener
import circle.programmablewallet.sdk.result.ExecuteResult
import circle.programmablewallet.sdk.result.LoginResult

internal class SessionRegistry<C> {

  companion object {

    fun addEventListener(eventListener: EventListener) {
      eventListeners.add(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
      eventListeners.remove(eventListener)
    }

    /**
     * This key is shared by all three registries, so getInternalUserId on any of them looks up
     * whichever key was set last.
     */
    private var currentCallerKey: Int? = null

    fun getCurrentCallerKey(): Int? {
      return currentCallerKey
    }

    fun getCallerKey(): Int? {
      return getCurrentCallerKey()
    }
    fun setCallerKey(callerKey: Int) {
      updateCallerKey(callerKey)
    }

    fun updateCallerKey(callerKey: Int?) {
      currentCallerKey = callerKey
    }

    /**
     * The task id stays 0 until updateTaskId is called, and bringToFront then passes 0 to
     * moveTaskToFront.
     */
    private var taskId: Int = 0

    private fun setTaskId(theTaskId: Int) {
      taskId = theTaskId
    }

    fun updateTaskId(theTaskId: Int) {
      setTaskId(theTaskId)
    }

    fun getTaskId(): Int {
      return taskId
    }

    fun bringToFront(context: Context) {

      try {
        val activityManager =
          context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.moveTaskToFront(taskId, 0)
      } catch (error: Throwable) {
        // Any Throwable from the system service lookup or the task move is logged here and not
        // rethrown.
        CircleLogger.error(getSimpleClassName(), "moveTaskToFont", error)
      }
    }

    /**
     * Because this is a set, adding the same listener twice registers it only once, and
     * dispatchEvent calls listeners in hash order rather than in the order they were added.
     */
    private val eventListeners = HashSet<EventListener>()

    @Volatile
    private var executeInstance: SessionRegistry<BaseCallback2<ExecuteResult>>? = null

    @Volatile
    private var socialInstance: SessionRegistry<SocialCallback<LoginResult>>? = null

    @Volatile
    private var loginInstance: SessionRegistry<BaseCallback2<LoginResult>>? = null

    fun getSocialInstance(): SessionRegistry<SocialCallback<LoginResult>> {
      return socialInstance ?: synchronized(this) {
        socialInstance ?: SessionRegistry<SocialCallback<LoginResult>>().apply { socialInstance = this }
      }
    }

    fun getLoginInstance(): SessionRegistry<BaseCallback2<LoginResult>> {
      return loginInstance ?: synchronized(this) {
        loginInstance ?: SessionRegistry<BaseCallback2<LoginResult>>().apply { loginInstance = this }
      }
    }

    fun dispatchEvent(event: ExecuteEvent) {
      for (listener in eventListeners) {
        listener.onEvent(event)
      }
    }

    fun getExecuteInstance(): SessionRegistry<BaseCallback2<ExecuteResult>> {
      return executeInstance ?: synchronized(this) {
        executeInstance ?: SessionRegistry<BaseCallback2<ExecuteResult>>().apply { executeInstance = this }
      }
    }
  }

  private val sessions = HashMap<Int?, CallerInfo<C>>()

  fun addSession(
    userToken: String?,
    encryptionKey: String?,
    callback: C,
  ): Int {
    val callerInfo = CallerInfo(userToken, encryptionKey, callback)
    // The key is CallerInfo's hash code, so a later session whose CallerInfo has the same hash
    // replaces the earlier entry.
    val callerKey = callerInfo.hashCode()
    sessions[callerInfo.hashCode()] = callerInfo
    return callerKey
  }

  fun getSession(
    callerKey: Int?
  ): CallerInfo<C>? {
    return callerKey?.let {
      sessions[it]
    }
  }

  fun getCallback(
    callerKey: Int?
  ): C? {
    return callerKey?.let {
      sessions[it]?.callback
    }
  }

  fun getSubToken(
    callerKey: Int?
  ): String? {
    return callerKey?.let {
      sessions[it]?.userOrDeviceToken
    }?.let {
      // The stored token is passed to JwtUtils.getClaim with "sub", and a null key or a missing
      // session gives null without that call.
      JwtUtils.getClaim(it, "sub")
    }
  }

  fun getInternalUserId(): String? {
    // This uses the current caller key rather than a parameter, so it reads the session that
    // setCallerKey selected.
    return getCallerKey()?.let {
      sessions[it]
    }?.userOrDeviceToken?.let {
      JwtUtils.getClaim(it, "internalUserId")
    }
  }

  fun removeSession(
    callerKey: Int?
  ) {
    sessions.remove(callerKey)
  }

  fun setSessionToken(
    callerKey: Int,
    userSecret: String?
  ): Boolean {
    // This setter and the two below it return false and change nothing when the key has no
    // session.
    val callerInfo = sessions[callerKey]
    return if (callerInfo != null) {
      callerInfo.sessionToken = userSecret
      sessions[callerKey] = callerInfo
      true
    } else {
      false
    }
  }

  fun setPublicKeyAndChallenge(
    callerKey: Int,
    publicKey: String?,
    challengeId: String?
  ): Boolean {
    val callerInfo = sessions[callerKey]
    return if (callerInfo != null) {
      callerInfo.publicKey = publicKey
      callerInfo.challengeId = challengeId
      sessions[callerKey] = callerInfo
      true
    } else {
      false
    }
  }

  fun setPinCodeUserShare(
    callerKey: Int,
    publicKey: String?,
    challengeId: String?,
    pinCodeUserShare: String?
  ): Boolean {
    val callerInfo = sessions[callerKey]
    return if (callerInfo != null) {
      // This also overwrites publicKey and challengeId, so passing null here clears values that
      // setPublicKeyAndChallenge stored.
      callerInfo.publicKey = publicKey
      callerInfo.challengeId = challengeId
      callerInfo.pinCodeUserShare = pinCodeUserShare
      sessions[callerKey] = callerInfo
      true
    } else {
      false
    }
  }
}
