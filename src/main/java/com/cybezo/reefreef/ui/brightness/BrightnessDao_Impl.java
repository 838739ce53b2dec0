/*
 * Room DAO over brightness_data: it inserts one BrightnessData, deletes every row, and streams all
 * rows sorted by timestamp. Writes are suspend calls through CoroutinesRoom.execute, each inside a
 * transaction on the shared RoomDatabase. getAll returns a Flow that queries again whenever the
 * invalidation tracker reports a change to brightness_data, so an insert or deleteAll here sends
 * active collectors a fresh list.
 */
package com.cybezo.reefreef.ui.brightness;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BrightnessDao_Impl implements BrightnessDao {
  private final RoomDatabase __db;

  // Built once and reused; it binds one BrightnessData to the INSERT statement's three
  // placeholders.
  private final EntityInsertionAdapter<BrightnessData> __insertionAdapterOfBrightnessData;

  // Reuses one compiled DELETE statement; acquire and release in deleteAll must be paired so the
  // next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BrightnessDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBrightnessData = new EntityInsertionAdapter<BrightnessData>(__db) {
      @Override
      protected String createQuery() {
        // nullif maps id 0 to NULL, so SQLite assigns a new row id; a row with the same id is
        // replaced.
        return "INSERT OR REPLACE INTO `brightness_data` (`id`,`luxValue`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final BrightnessData entity) {
        // Placeholder order follows the column list in createQuery (id, luxValue, timestamp);
        // luxValue is bound as a double from the entity's float.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getLuxValue());
        statement.bindLong(3, entity.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM brightness_data";
      }
    };
  }

  @Override
  public Object insert(final BrightnessData brightnessData, final Continuation<? super Unit> continuation) {
    // true runs the callable in Room's transaction context; the suspend call resumes with Unit
    // when it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBrightnessData.insert(brightnessData);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired outside the transaction and released in the outer finally, so the statement
        // goes back for reuse even when the delete or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<BrightnessData>> getAll() {
    // Ascending timestamp puts the oldest reading first in each emitted list.
    final String _sql = "SELECT * FROM brightness_data ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means reads run outside a transaction; the table array is what the invalidation
    // tracker watches to decide when to run call() again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"brightness_data"}, new Callable<List<BrightnessData>>() {
      @Override
      public List<BrightnessData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name, so column order in the table doesn't matter, and a
          // missing column throws instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLuxValue = CursorUtil.getColumnIndexOrThrow(_cursor, "luxValue");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // Sized from the cursor's row count; an empty table gives an empty list, not null.
          final List<BrightnessData> _result = new ArrayList<BrightnessData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BrightnessData _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final float _tmpLuxValue;
            // The REAL column is read as a float, so values are rounded to float precision.
            _tmpLuxValue = _cursor.getFloat(_cursorIndexOfLuxValue);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new BrightnessData(_tmpId,_tmpLuxValue,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is released only when this callable is finalized, since every re-run of
        // call() reuses the same statement.
        _statement.release();
      }
    });
  }
}
