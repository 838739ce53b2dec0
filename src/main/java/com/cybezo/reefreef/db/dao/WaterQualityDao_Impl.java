/*
 * Stores and reads water quality readings (kh, ca, mg, ph and a timestamp) in the Room table
 * water_quality_data. insert writes one row inside a transaction through CoroutinesRoom, so the
 * calling coroutine suspends until the write is done. getAll returns a Flow that re-reads the
 * whole table, newest first, whenever the table is written. Both use the RoomDatabase given to the
 * constructor, and one insertion adapter is built there and reused for every insert.
 */
package com.cybezo.reefreef.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cybezo.reefreef.db.entity.WaterQuality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WaterQualityDao_Impl implements WaterQualityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WaterQuality> __insertionAdapterOfWaterQuality;

  public WaterQualityDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter reuses one prepared statement built from the SQL below and binds each entity
    // into it.
    this.__insertionAdapterOfWaterQuality = new EntityInsertionAdapter<WaterQuality>(__db) {
      @Override
      protected String createQuery() {
        // nullif maps id 0 to NULL, so SQLite assigns a new row id. A nonzero id is stored as
        // given, and replaces the row that already has it.
        return "INSERT OR REPLACE INTO `water_quality_data` (`id`,`kh`,`ca`,`mg`,`ph`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final WaterQuality entity) {
        // Indexes are 1-based and must follow the column order in the INSERT text. The float
        // readings are widened to double when bound.
        statement.bindLong(1, entity.getId());
        statement.bindDouble(2, entity.getKh());
        statement.bindDouble(3, entity.getCa());
        statement.bindDouble(4, entity.getMg());
        statement.bindDouble(5, entity.getPh());
        statement.bindLong(6, entity.getTimestamp());
      }
    };
  }

  @Override
  public Object insert(final WaterQuality data, final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable in a transaction context. The returned Object is
    // how the suspending caller resumes once the write finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWaterQuality.insert(data);
          // Without this mark, endTransaction rolls the insert back. An exception from insert
          // therefore skips it and leaves the table unchanged.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<WaterQuality>> getAll() {
    final String _sql = "SELECT * FROM water_quality_data ORDER BY timestamp DESC";
    // There are zero bind arguments because the SQL has no placeholders. The same statement object
    // serves every re-run of the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs again each time water_quality_data is written, and the flow emits a new list each
    // time.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"water_quality_data"}, new Callable<List<WaterQuality>>() {
      @Override
      public List<WaterQuality> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column is looked up by name and throws if it is missing, so a renamed or dropped
          // column fails here instead of reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKh = CursorUtil.getColumnIndexOrThrow(_cursor, "kh");
          final int _cursorIndexOfCa = CursorUtil.getColumnIndexOrThrow(_cursor, "ca");
          final int _cursorIndexOfMg = CursorUtil.getColumnIndexOrThrow(_cursor, "mg");
          final int _cursorIndexOfPh = CursorUtil.getColumnIndexOrThrow(_cursor, "ph");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The list is sized from the row count. An empty table yields an empty list, never null.
          final List<WaterQuality> _result = new ArrayList<WaterQuality>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterQuality _item;
            final int _tmpId;
            // id is read with getInt, so ids beyond the 32-bit range would not come back intact.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final float _tmpKh;
            _tmpKh = _cursor.getFloat(_cursorIndexOfKh);
            final float _tmpCa;
            _tmpCa = _cursor.getFloat(_cursorIndexOfCa);
            final float _tmpMg;
            _tmpMg = _cursor.getFloat(_cursorIndexOfMg);
            final float _tmpPh;
            _tmpPh = _cursor.getFloat(_cursorIndexOfPh);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item = new WaterQuality(_tmpId,_tmpKh,_tmpCa,_tmpMg,_tmpPh,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is handed back only when this callable is finalized, since every
        // re-run of the flow uses it.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to an int, float or long.
    return Collections.emptyList();
  }
}
