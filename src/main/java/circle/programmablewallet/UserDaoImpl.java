/*
 * Implements UserDao on Room for the User table, whose rows map to SessionEntity as userId,
 * userSecret and loginType. Each DAO method follows the Kotlin suspend convention, taking a
 * Continuation and returning Object, and hands its work as a Callable to CoroutinesRoom.execute.
 * saveUser upserts one row through a reusable insertion adapter, deleteByLoginType runs a shared
 * DELETE statement, and fetchUser reads at most one row by userId. Both writes run inside explicit
 * transactions; the read does not.
 */
package circle.programmablewallet;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class UserDaoImpl implements UserDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByLoginType;

  public UserDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The columns are listed in the order that bind fills positions 1 to 3; OR REPLACE means a
        // row that conflicts on a unique or primary key is replaced by the new one instead of the
        // insert failing.
        return "INSERT OR REPLACE INTO `User` (`userId`,`userSecret`,`loginType`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SessionEntity entity) {
        // A null getter result is stored as SQL NULL rather than passed to bindString; the same
        // holds for positions 2 and 3.
        if (entity.getUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserId());
        }
        if (entity.getUserSecret() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUserSecret());
        }
        if (entity.getLoginType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLoginType());
        }
      }
    };
    // One compiled DELETE is shared across calls; acquire hands it out and release returns it, so
    // every use must pair the two.
    this.__preparedStmtOfDeleteByLoginType = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM User WHERE loginType = ?";
        return _query;
      }
    };
  }

  @Override
  public Object saveUser(final SessionEntity request,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // rolls the insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSessionEntity.insert(request);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByLoginType(final String loginType, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLoginType.acquire();
        int _argIndex = 1;
        // With a null loginType the condition becomes loginType = NULL, which is never true in
        // SQL, so no rows are deleted.
        if (loginType == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, loginType);
        }
        // The outer finally returns the shared statement in every case, including when the delete
        // or the transaction throws.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByLoginType.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object fetchUser(final String userId,
      final Continuation<? super SessionEntity> continuation) {
    final String _sql = "SELECT * from User WHERE userId = ?";
    // Bound here on the calling thread with one argument slot; the pooled query is released only
    // in the callable's finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Passing this signal to execute lets a cancelled coroutine cancel the query that is running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SessionEntity>() {
      @Override
      public SessionEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfUserSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "userSecret");
          final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "loginType");
          final SessionEntity _result;
          // Only the first row is read; no match yields null, and so does a null userId, since
          // userId = NULL never matches.
          if(_cursor.moveToFirst()) {
            final String _tmpB;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpB = null;
            } else {
              _tmpB = _cursor.getString(_cursorIndexOfUserId);
            }
            final String _tmpC;
            if (_cursor.isNull(_cursorIndexOfUserSecret)) {
              _tmpC = null;
            } else {
              _tmpC = _cursor.getString(_cursorIndexOfUserSecret);
            }
            final String _tmpA;
            if (_cursor.isNull(_cursorIndexOfLoginType)) {
              _tmpA = null;
            } else {
              _tmpA = _cursor.getString(_cursorIndexOfLoginType);
            }
            // Arguments go in userId, userSecret, loginType order, the same order the insert binds
            // them.
            _result = new SessionEntity(_tmpB,_tmpC,_tmpA);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released whether mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because no type converters are used; every column is read and written as a string.
    return Collections.emptyList();
  }
}
