/*
 * Stores and reads OfflineSession rows in the offline_sessions table through Room. The constructor
 * builds three statement adapters (insert-or-replace, delete by uuid and update by uuid), each of
 * which binds an entity's fields into SQL placeholders. The insert, delete and update methods each
 * run one adapter inside a transaction on Room's coroutine executor. The three read methods
 * acquire a RoomSQLiteQuery, map cursor rows back into OfflineSession objects by column name, and
 * close the cursor when done. getAllFlow is the exception: it re-runs its query whenever the table
 * changes, so it holds its statement for the life of the callable instead of releasing it after
 * one run.
 */
package com.sydenix.agent.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineSessionDao_Impl implements OfflineSessionDao {
  // The database that every adapter, transaction and cursor in this class runs against.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a session whose uuid already exists replaces that whole
  // row instead of failing.
  private final EntityInsertionAdapter<OfflineSession> __insertionAdapterOfOfflineSession;

  // Matches on uuid alone, so every other field of the session passed to delete is ignored.
  private final EntityDeletionOrUpdateAdapter<OfflineSession> __deletionAdapterOfOfflineSession;

  // Rewrites every column of the row whose uuid matches; OR ABORT makes a constraint violation
  // abort the statement.
  private final EntityDeletionOrUpdateAdapter<OfflineSession> __updateAdapterOfOfflineSession;

  public OfflineSessionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineSession = new EntityInsertionAdapter<OfflineSession>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Nine placeholders, filled by bind below in this same column order; adding a column means
        // changing both the list and the bind indices together.
        return "INSERT OR REPLACE INTO `offline_sessions` (`uuid`,`start_time`,`last_sync`,`device_state`,`clock_confidence`,`timestamp`,`version`,`locked`,`hash`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineSession entity) {
        statement.bindString(1, entity.getUuid());
        statement.bindLong(2, entity.getStartTime());
        statement.bindLong(3, entity.getLastSync());
        statement.bindString(4, entity.getDeviceState());
        statement.bindString(5, entity.getClockConfidence());
        statement.bindLong(6, entity.getTimestamp());
        statement.bindLong(7, entity.getVersion());
        // SQLite has no boolean type, so locked is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        final int _tmp = entity.getLocked() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindString(9, entity.getHash());
      }
    };
    this.__deletionAdapterOfOfflineSession = new EntityDeletionOrUpdateAdapter<OfflineSession>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `offline_sessions` WHERE `uuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineSession entity) {
        // Only the uuid is bound, matching the single placeholder in the WHERE clause.
        statement.bindString(1, entity.getUuid());
      }
    };
    this.__updateAdapterOfOfflineSession = new EntityDeletionOrUpdateAdapter<OfflineSession>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Placeholders 1 to 9 carry the new column values and placeholder 10 is the uuid used to
        // find the row.
        return "UPDATE OR ABORT `offline_sessions` SET `uuid` = ?,`start_time` = ?,`last_sync` = ?,`device_state` = ?,`clock_confidence` = ?,`timestamp` = ?,`version` = ?,`locked` = ?,`hash` = ? WHERE `uuid` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OfflineSession entity) {
        statement.bindString(1, entity.getUuid());
        statement.bindLong(2, entity.getStartTime());
        statement.bindLong(3, entity.getLastSync());
        statement.bindString(4, entity.getDeviceState());
        statement.bindString(5, entity.getClockConfidence());
        statement.bindLong(6, entity.getTimestamp());
        statement.bindLong(7, entity.getVersion());
        final int _tmp = entity.getLocked() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindString(9, entity.getHash());
        // The WHERE argument is the entity's own uuid, and SET writes that same uuid back, so this
        // update can change every field except which row it targets.
        statement.bindString(10, entity.getUuid());
      }
    };
  }

  // Runs through CoroutinesRoom.execute with inTransaction true. The begin,
  // setTransactionSuccessful and end sequence commits only if the adapter call returns without
  // throwing.
  @Override
  public Object insert(final OfflineSession session,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineSession.insert(session);
          // If the insert throws, this line is skipped and endTransaction in the finally block
          // rolls the transaction back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // A session whose uuid has no row deletes zero rows, and the method still completes normally
  // because handle's row count is discarded.
  @Override
  public Object delete(final OfflineSession session,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfOfflineSession.handle(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // As with delete, matching zero rows is not an error, so updating a session that was never
  // inserted completes normally and stores nothing.
  @Override
  public Object update(final OfflineSession session,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfOfflineSession.handle(session);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Binds uuid as the only argument and returns null when no row matches; LIMIT 1 means at most
  // one row is read.
  @Override
  public Object getById(final String uuid,
      final Continuation<? super OfflineSession> $completion) {
    final String _sql = "SELECT * FROM offline_sessions WHERE uuid = ? LIMIT 1";
    // The argument count of 1 reserves a slot for the single ? in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    // The signal lets cancellation of the calling coroutine abort a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OfflineSession>() {
      @Override
      @Nullable
      public OfflineSession call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name once per run, so the column order returned by SELECT *
          // does not matter; a missing column throws instead of returning null.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfLastSync = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync");
          final int _cursorIndexOfDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state");
          final int _cursorIndexOfClockConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_confidence");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final OfflineSession _result;
          // An empty result leaves moveToFirst false, so the method yields null rather than
          // throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpLastSync;
            _tmpLastSync = _cursor.getLong(_cursorIndexOfLastSync);
            final String _tmpDeviceState;
            _tmpDeviceState = _cursor.getString(_cursorIndexOfDeviceState);
            final String _tmpClockConfidence;
            _tmpClockConfidence = _cursor.getString(_cursorIndexOfClockConfidence);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpLocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocked);
            // Any nonzero stored value reads as true. For example, 1 becomes true and 0 becomes
            // false.
            _tmpLocked = _tmp != 0;
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _result = new OfflineSession(_tmpUuid,_tmpStartTime,_tmpLastSync,_tmpDeviceState,_tmpClockConfidence,_tmpTimestamp,_tmpVersion,_tmpLocked,_tmpHash);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement in finally happens even when
          // mapping throws. After release the statement cannot be reused, so each call acquires a
          // fresh one.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Not a suspend function: it returns a Flow that runs the query when collected. It runs the
  // query again after each change to offline_sessions and emits a new list every time. An empty
  // table emits an empty list, not null.
  @Override
  public Flow<List<OfflineSession>> getAllFlow() {
    final String _sql = "SELECT * FROM offline_sessions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array ties re-queries to writes, so a write to offline_sessions through this
    // database makes the flow query again and emit.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"offline_sessions"}, new Callable<List<OfflineSession>>() {
      @Override
      @NonNull
      public List<OfflineSession> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfLastSync = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync");
          final int _cursorIndexOfDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state");
          final int _cursorIndexOfClockConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_confidence");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          // The list is presized to the cursor's row count. For example, three rows give an
          // initial capacity of 3.
          final List<OfflineSession> _result = new ArrayList<OfflineSession>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OfflineSession _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpLastSync;
            _tmpLastSync = _cursor.getLong(_cursorIndexOfLastSync);
            final String _tmpDeviceState;
            _tmpDeviceState = _cursor.getString(_cursorIndexOfDeviceState);
            final String _tmpClockConfidence;
            _tmpClockConfidence = _cursor.getString(_cursorIndexOfClockConfidence);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpLocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocked);
            _tmpLocked = _tmp != 0;
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _item = new OfflineSession(_tmpUuid,_tmpStartTime,_tmpLastSync,_tmpDeviceState,_tmpClockConfidence,_tmpTimestamp,_tmpVersion,_tmpLocked,_tmpHash);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays acquired because the next change
          // to the table runs this same callable again.
          _cursor.close();
        }
      }

      // Every re-query reuses one statement, so it cannot be released after a single run. It is
      // released only when the callable itself is finalized by the garbage collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the first row stored with locked true, or null when none is. With several locked rows
  // there is no ORDER BY, so which one comes back is not fixed.
  @Override
  public Object getLockedSession(
      final Continuation<? super OfflineSession> $completion) {
    // Compares against the literal 1, the value the insert and update adapters write when locked
    // is true.
    final String _sql = "SELECT * FROM offline_sessions WHERE locked = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OfflineSession>() {
      @Override
      @Nullable
      public OfflineSession call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
          final int _cursorIndexOfLastSync = CursorUtil.getColumnIndexOrThrow(_cursor, "last_sync");
          final int _cursorIndexOfDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "device_state");
          final int _cursorIndexOfClockConfidence = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_confidence");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final OfflineSession _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            final long _tmpLastSync;
            _tmpLastSync = _cursor.getLong(_cursorIndexOfLastSync);
            final String _tmpDeviceState;
            _tmpDeviceState = _cursor.getString(_cursorIndexOfDeviceState);
            final String _tmpClockConfidence;
            _tmpClockConfidence = _cursor.getString(_cursorIndexOfClockConfidence);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpLocked;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocked);
            _tmpLocked = _tmp != 0;
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _result = new OfflineSession(_tmpUuid,_tmpStartTime,_tmpLastSync,_tmpDeviceState,_tmpClockConfidence,_tmpTimestamp,_tmpVersion,_tmpLocked,_tmpHash);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, as in getById, since this statement is not reused.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every field maps straight to an SQLite type: strings as text,
  // and longs, ints and the locked flag as integers. No type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
