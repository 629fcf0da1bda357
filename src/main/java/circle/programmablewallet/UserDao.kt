package circle.programmablewallet

import androidx.room.Dao

/**
 * Room DAO over the User table; UserDaoImpl carries the SQL.
 */
@Dao
interface UserDao : UserRepository
