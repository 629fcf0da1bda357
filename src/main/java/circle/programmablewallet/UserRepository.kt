/*
 * Suspending storage contract for session entities.
 */
package circle.programmablewallet

interface UserRepository {
  suspend fun saveUser(user: SessionEntity)
  suspend fun fetchUser(userId: String): SessionEntity?
  suspend fun deleteByLoginType(loginType: String)
}
