/*
 * Supplies Room's machinery for PwDatabase at schema version 1 with one table, User. The open
 * helper builds the table on first creation, the invalidation tracker watches only that table, and
 * the lazy dao is built once per database instance and shared by every caller.
 */
package circle.programmablewallet.sdk.internal.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import circle.programmablewallet.UserDao
import circle.programmablewallet.UserDaoImpl

/**
 * The implementation Room.databaseBuilder looks up for PwDatabase: opens the database, creates the
 * User table and hands out UserDaoImpl.
 */
internal class PwDatabase_Impl : PwDatabase() {
  override val dao: UserDao by lazy { UserDaoImpl(this) }

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // 1 is the schema version recorded in the database file and compared on each open.
    val callback = object : SupportSQLiteOpenHelper.Callback(1) {
      override fun onCreate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes a repeated run harmless; userId is the primary key, so there is at
        // most one row per user, while userSecret and loginType may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`userId` TEXT NOT NULL, `userSecret` TEXT, `loginType` TEXT, PRIMARY KEY(`userId`))")
      }

      override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // Hands the opened connection to Room's invalidation tracking, which
        // createInvalidationTracker limits to the User table.
        internalInitInvalidationTracker(db)
      }
    }
    return config.sqliteOpenHelperFactory.create(
      SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
    )
  }

  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, "User")

  override fun clearAllTables() {
    // Only rows are removed; the table and its schema stay, and the delete runs inside Room's
    // transaction.
    runInTransaction { openHelper.writableDatabase.execSQL("DELETE FROM `User`") }
  }

  override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
    mapOf(UserDao::class.java to UserDaoImpl.getRequiredConverters())
}
