/*
 * Room database holding one SessionEntity table, reached through dao. getDatabase returns one
 * process-wide instance. It first reads the volatile field without locking, then checks again
 * inside synchronized, so two first callers cannot both build the pw_database instance.
 */
package circle.programmablewallet.sdk.internal.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import circle.programmablewallet.SessionEntity
import circle.programmablewallet.UserDao

@Database(entities = [SessionEntity::class], version = 1)
internal abstract class PwDatabase : RoomDatabase() {
  abstract val dao: UserDao

  companion object {
    @Volatile
    private var instance: PwDatabase? = null

    fun getDatabase(context: Context): PwDatabase {
      return instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(
          context,
          PwDatabase::class.java,
          "pw_database"
        ).build().also { instance = it }
      }
    }
  }
}
