/*
 * Stores and reads one device identity row in the device_identity table through Room, and exposes
 * both operations as suspend-style methods that take a Continuation. The constructor builds one
 * insertion adapter for the given database. insert runs that adapter inside a transaction on
 * Room's coroutine executor. getIdentity reads only the row whose id is 1 and maps it back to an
 * entity, or returns null when no such row exists.
 */
package com.sydenix.agent.device;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceIdentityDao_Impl implements DeviceIdentityDao {
  private final RoomDatabase db;

  // Every insert call reuses this adapter, which holds the INSERT OR REPLACE statement and binds
  // each entity's four fields to it.
  private final EntityInsertionAdapter<DeviceIdentityEntity> __insertionAdapterOfDeviceIdentityEntity;

  public DeviceIdentityDao_Impl(@NonNull final RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDeviceIdentityEntity = new EntityInsertionAdapter<DeviceIdentityEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique or primary key is replaced rather than
        // raising a constraint error, so inserting again with the same id overwrites the earlier
        // identity.
        return "INSERT OR REPLACE INTO `device_identity` (`id`,`deviceUuid`,`fingerprint`,`createdAt`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DeviceIdentityEntity entity) {
        // Placeholders are 1-based and follow the column order in the query: id is 1, deviceUuid
        // is 2, fingerprint is 3 and createdAt is 4.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getDeviceUuid());
        // A null fingerprint is bound as SQL NULL because bindString does not take null;
        // deviceUuid has no such branch and is bound directly.
        if (entity.getFingerprint() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFingerprint());
        }
        statement.bindLong(4, entity.getCreatedAt());
      }
    };
  }

  @Override
  public Object insert(final DeviceIdentityEntity value, final Continuation<? super Unit> $completion) {
    // The true flag marks this callable as transactional, so Room runs it on its transaction
    // executor and suspends the caller until it finishes.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfDeviceIdentityEntity.insert(value);
          // If setTransactionSuccessful is not called, endTransaction rolls back. An exception
          // from insert skips this line, so the finally block discards the write.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getIdentity(final Continuation<? super DeviceIdentityEntity> $completion) {
    // The query reads only the row with id 1, so the identity must be stored under that id to be
    // found; no other row is ever returned.
    final String _sql = "SELECT * FROM device_identity WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal lets a cancelled coroutine stop the query while it is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<DeviceIdentityEntity>() {
      @Override
      @Nullable
      public DeviceIdentityEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are found by name, and a missing column throws at this point instead of
          // producing wrong values.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDeviceUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceUuid");
          final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerprint");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final DeviceIdentityEntity _result;
          // If the table is empty or has no row with id 1, moveToFirst is false and the result is
          // null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpDeviceUuid;
            _tmpDeviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            final String _tmpFingerprint;
            if (_cursor.isNull(_cursorIndexOfFingerprint)) {
              _tmpFingerprint = null;
            } else {
              _tmpFingerprint = _cursor.getString(_cursorIndexOfFingerprint);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new DeviceIdentityEntity(_tmpId,_tmpDeviceUuid,_tmpFingerprint,_tmpCreatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping throws;
          // _statement must not be used after it is released.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // No type converters are needed, because every column maps directly to a long or a String.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
