/*
 * Caches draw records in the draw_cache table through Room and reads them back. insert and
 * insertAll write rows with INSERT OR REPLACE inside a write transaction. deleteAll clears the
 * table with one reusable DELETE statement. getAllDraws returns every row ordered by id, and
 * getDrawById fetches one row or null. Every method is a suspend call that hands its work to
 * Room's executors and resumes the caller through the continuation. Writes and reads agree on a
 * fourteen-column order, in which only jours and session_key may hold NULL.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DrawCacheDao_Impl implements DrawCacheDao {
  // Database that every statement and transaction here runs against; the insertion adapter and the
  // delete statement are bound to it too.
  private final RoomDatabase db;

  // Shared by insert and insertAll, so single and batch writes use the same SQL and the same
  // binding order.
  private final EntityInsertionAdapter<DrawCacheEntity> insertionAdapter;

  // Reusable prepared DELETE. Each acquire must be paired with a release, as deleteAll does in its
  // outer finally.
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public DrawCacheDao_Impl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<DrawCacheEntity>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE turns a clash on a primary or unique key into a replacement. Reinserting a
        // draw that is already cached overwrites the stored copy instead of failing.
        return "INSERT OR REPLACE INTO `draw_cache` (`id`,`nom`,`type`,`heure_ouverture`,`heure_fermeture`,`heure_tirage`,`etat`,`jours`,`session_key`,`signature`,`version`,`checksum`,`expiration`,`replay_token`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DrawCacheEntity entity) {
        // Index i binds the i-th column named in createQuery, so reordering either side shifts
        // values into the wrong columns. The int id is widened to long for bindLong.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNom());
        statement.bindString(3, entity.getType());
        statement.bindString(4, entity.getHeureOuverture());
        statement.bindString(5, entity.getHeureFermeture());
        statement.bindString(6, entity.getHeureTirage());
        statement.bindString(7, entity.getEtat());
        // jours and session_key are the only columns with a null branch: a null getter value is
        // written as SQL NULL. Every other string goes straight to bindString.
        if (entity.getJours() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getJours());
        }
        if (entity.getSessionKey() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSessionKey());
        }
        statement.bindString(10, entity.getSignature());
        statement.bindLong(11, entity.getVersion());
        statement.bindString(12, entity.getChecksum());
        statement.bindLong(13, entity.getExpiration());
        statement.bindString(14, entity.getReplayToken());
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM draw_cache";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<DrawCacheEntity> draws,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the block on Room's transaction executor and suspends the caller until it
    // finishes.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list is written in one transaction, so a failure on any row rolls back the
        // rows written before it. An empty list commits a transaction that writes nothing.
        db.beginTransaction();
        try {
          // Binds and executes the shared statement once per entity, in list order.
          insertionAdapter.insert(draws);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final DrawCacheEntity draw, final Continuation<? super Unit> continuation) {
    // Same transaction pattern as insertAll, applied to a single entity.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapter.insert(draw);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired before the transaction opens and released in the outer
        // finally. It is handed back even when the transaction or the delete throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
        try {
          db.beginTransaction();
          try {
            // The count of deleted rows is discarded. Clearing an already empty table is not an
            // error.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllDraws(final Continuation<? super List<DrawCacheEntity>> continuation) {
    // ORDER BY id ASC gives a stable order: rows stored with ids 7, 2 and 5 come back as 2, 5, 7.
    final String _sql = "SELECT * FROM draw_cache ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Cancelling the coroutine fires this signal so Room can abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<DrawCacheEntity>>() {
      @Override
      @NonNull
      public List<DrawCacheEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Each index is looked up by name once per query and reused for every row. A missing
          // column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHeureOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "heure_ouverture");
          final int _cursorIndexOfHeureFermeture = CursorUtil.getColumnIndexOrThrow(_cursor, "heure_fermeture");
          final int _cursorIndexOfHeureTirage = CursorUtil.getColumnIndexOrThrow(_cursor, "heure_tirage");
          final int _cursorIndexOfEtat = CursorUtil.getColumnIndexOrThrow(_cursor, "etat");
          final int _cursorIndexOfJours = CursorUtil.getColumnIndexOrThrow(_cursor, "jours");
          final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "session_key");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          final int _cursorIndexOfReplayToken = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_token");
          // Pre-sized to the row count. With no rows the loop never runs, and an empty list is
          // returned rather than null.
          final List<DrawCacheEntity> _result = new ArrayList<DrawCacheEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DrawCacheEntity _item;
            final int _tmpId;
            // id is read back as int to match the entity constructor, although bind writes it with
            // bindLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNom;
            _tmpNom = _cursor.getString(_cursorIndexOfNom);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpHeureOuverture;
            _tmpHeureOuverture = _cursor.getString(_cursorIndexOfHeureOuverture);
            final String _tmpHeureFermeture;
            _tmpHeureFermeture = _cursor.getString(_cursorIndexOfHeureFermeture);
            final String _tmpHeureTirage;
            _tmpHeureTirage = _cursor.getString(_cursorIndexOfHeureTirage);
            final String _tmpEtat;
            _tmpEtat = _cursor.getString(_cursorIndexOfEtat);
            final String _tmpJours;
            // The isNull checks mirror the bindNull branches in bind, so a NULL jours or
            // session_key comes back as a Java null.
            if (_cursor.isNull(_cursorIndexOfJours)) {
              _tmpJours = null;
            } else {
              _tmpJours = _cursor.getString(_cursorIndexOfJours);
            }
            final String _tmpSessionKey;
            if (_cursor.isNull(_cursorIndexOfSessionKey)) {
              _tmpSessionKey = null;
            } else {
              _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
            }
            final String _tmpSignature;
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpChecksum;
            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
            final long _tmpExpiration;
            _tmpExpiration = _cursor.getLong(_cursorIndexOfExpiration);
            final String _tmpReplayToken;
            _tmpReplayToken = _cursor.getString(_cursorIndexOfReplayToken);
            _item = new DrawCacheEntity(_tmpId,_tmpNom,_tmpType,_tmpHeureOuverture,_tmpHeureFermeture,_tmpHeureTirage,_tmpEtat,_tmpJours,_tmpSessionKey,_tmpSignature,_tmpVersion,_tmpChecksum,_tmpExpiration,_tmpReplayToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled statement is released. Both steps run even if
          // mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getDrawById(final int id, final Continuation<? super DrawCacheEntity> continuation) {
    // There is no LIMIT clause: moveToFirst below reads only the first matching row. An id with no
    // row yields null.
    final String _sql = "SELECT * FROM draw_cache WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long here, the same way bind writes it, so the comparison matches
    // stored ids.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<DrawCacheEntity>() {
      @Override
      @Nullable
      public DrawCacheEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNom = CursorUtil.getColumnIndexOrThrow(_cursor, "nom");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfHeureOuverture = CursorUtil.getColumnIndexOrThrow(_cursor, "heure_ouverture");
          final int _cursorIndexOfHeureFermeture = CursorUtil.getColumnIndexOrThrow(_cursor, "heure_fermeture");
          final int _cursorIndexOfHeureTirage = CursorUtil.getColumnIndexOrThrow(_cursor, "heure_tirage");
          final int _cursorIndexOfEtat = CursorUtil.getColumnIndexOrThrow(_cursor, "etat");
          final int _cursorIndexOfJours = CursorUtil.getColumnIndexOrThrow(_cursor, "jours");
          final int _cursorIndexOfSessionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "session_key");
          final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "checksum");
          final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
          final int _cursorIndexOfReplayToken = CursorUtil.getColumnIndexOrThrow(_cursor, "replay_token");
          final DrawCacheEntity _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpNom;
            _tmpNom = _cursor.getString(_cursorIndexOfNom);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpHeureOuverture;
            _tmpHeureOuverture = _cursor.getString(_cursorIndexOfHeureOuverture);
            final String _tmpHeureFermeture;
            _tmpHeureFermeture = _cursor.getString(_cursorIndexOfHeureFermeture);
            final String _tmpHeureTirage;
            _tmpHeureTirage = _cursor.getString(_cursorIndexOfHeureTirage);
            final String _tmpEtat;
            _tmpEtat = _cursor.getString(_cursorIndexOfEtat);
            final String _tmpJours;
            if (_cursor.isNull(_cursorIndexOfJours)) {
              _tmpJours = null;
            } else {
              _tmpJours = _cursor.getString(_cursorIndexOfJours);
            }
            final String _tmpSessionKey;
            if (_cursor.isNull(_cursorIndexOfSessionKey)) {
              _tmpSessionKey = null;
            } else {
              _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
            }
            final String _tmpSignature;
            _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final String _tmpChecksum;
            _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
            final long _tmpExpiration;
            _tmpExpiration = _cursor.getLong(_cursorIndexOfExpiration);
            final String _tmpReplayToken;
            _tmpReplayToken = _cursor.getString(_cursorIndexOfReplayToken);
            _result = new DrawCacheEntity(_tmpId,_tmpNom,_tmpType,_tmpHeureOuverture,_tmpHeureFermeture,_tmpHeureTirage,_tmpEtat,_tmpJours,_tmpSessionKey,_tmpSignature,_tmpVersion,_tmpChecksum,_tmpExpiration,_tmpReplayToken);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing and releasing here returns the statement to the pool whether the lookup finds
          // a row, finds none or fails.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list because all fourteen columns map to String, int or long without
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
