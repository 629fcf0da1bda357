package circle.programmablewallet

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored session: the user's secret (encrypted by LocalSessionStore) and how the user logged in.
 */
@Entity(tableName = "User")
data class SessionEntity(
    @PrimaryKey val userId: String,
    val userSecret: String?,
    val loginType: String?
)
