/*
 * Stores and reads configuration rows in the config_local table through Room. insert writes one
 * ConfigLocal with INSERT OR REPLACE inside a write transaction. getConfig looks up one row by key
 * as a suspend call. getAllConfigs exposes the whole table as a Flow that re-queries whenever
 * config_local changes. Reads map the six columns back into a ConfigLocal in the same order the
 * insert binds them.
 */
package com.sydenix.agent.data.local;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigLocalDao_Impl implements ConfigLocalDao {
  private final RoomDatabase db;

  // Reuses one prepared insert statement across calls, so the SQL is not rebuilt for every insert.
  private final EntityInsertionAdapter<ConfigLocal> insertionAdapter;

  public ConfigLocalDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<ConfigLocal>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns a clash on a primary or unique key into a replacement instead of a
        // failure, so inserting an existing config overwrites it.
        return "INSERT OR REPLACE INTO `config_local` (`uuid`,`key`,`value`,`timestamp`,`version`,`hash`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ConfigLocal entity) {
        // Placeholder indexes are 1-based and must follow the column order in createQuery. The
        // four string columns go straight to bindString with no null branch.
        statement.bindString(1, entity.getUuid());
        statement.bindString(2, entity.getKey());
        statement.bindString(3, entity.getValue());
        statement.bindLong(4, entity.getTimestamp());
        statement.bindLong(5, entity.getVersion());
        statement.bindString(6, entity.getHash());
      }
    };
  }

  @Override
  public Object insert(final ConfigLocal config, final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the block on its transaction executor. The result comes back
    // through the continuation, so the caller suspends instead of blocking.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The write commits only if setTransactionSuccessful is reached. If the insert throws,
        // that step is skipped and endTransaction in finally rolls the write back.
        db.beginTransaction();
        try {
          insertionAdapter.insert(config);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getConfig(final String key, final Continuation<? super ConfigLocal> continuation) {
    final String _sql = "SELECT * FROM config_local WHERE `key` = ? LIMIT 1";
    // Pooled statement with one argument slot. It goes back to the pool in the finally block,
    // after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, key);
    // Cancelling the coroutine fires this signal, which lets Room abort a query that is still
    // running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<ConfigLocal>() {
      @Override
      @Nullable
      public ConfigLocal call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Each column index is resolved by name once. A missing column throws rather than
          // yielding a wrong index.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final ConfigLocal _result;
          // LIMIT 1 yields at most one row. An unknown key leaves the cursor empty, and the method
          // returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _result = new ConfigLocal(_tmpUuid,_tmpKey,_tmpValue,_tmpTimestamp,_tmpVersion,_tmpHash);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<ConfigLocal>> getAllConfigs() {
    final String _sql = "SELECT * FROM config_local";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which invalidations re-run the callable, so every change to
    // config_local emits a fresh list to collectors.
    return CoroutinesRoom.createFlow(db, false, new String[] {"config_local"}, new Callable<List<ConfigLocal>>() {
      @Override
      @NonNull
      public List<ConfigLocal> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<ConfigLocal> _result = new ArrayList<ConfigLocal>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConfigLocal _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpHash;
            _tmpHash = _cursor.getString(_cursorIndexOfHash);
            _item = new ConfigLocal(_tmpUuid,_tmpKey,_tmpValue,_tmpTimestamp,_tmpVersion,_tmpHash);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same statement serves every re-run of the flow query, so it is returned to the pool
      // only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every column maps directly to a String, long or int.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
