/*
 * Room database implementation for two tables, water_quality_data and brightness_data.
 * createOpenHelper builds the SQLite open helper, whose delegate creates, drops, opens and
 * validates those tables. createInvalidationTracker tells Room which tables to watch, so observing
 * queries re-run after writes. The DAO getters lazily create one DAO each per database instance,
 * passing this object as their RoomDatabase, and clearAllTables empties both tables in a single
 * transaction.
 */
package com.cybezo.reefreef.db.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cybezo.reefreef.db.dao.WaterQualityDao;
import com.cybezo.reefreef.db.dao.WaterQualityDao_Impl;
import com.cybezo.reefreef.ui.brightness.BrightnessDao;
import com.cybezo.reefreef.ui.brightness.BrightnessDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so that the unlocked first check in waterQualityDao sees a fully constructed instance
  // published by another thread.
  private volatile WaterQualityDao _waterQualityDao;

  // Follows the same double-checked pattern as _waterQualityDao, inside brightnessDao.
  private volatile BrightnessDao _brightnessDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Version 2. A database at version 1 runs the registered migrations before onValidateSchema
    // checks both tables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Column types and NOT NULL flags here must match the TableInfo built in onValidateSchema,
        // or validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `water_quality_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kh` REAL NOT NULL, `ca` REAL NOT NULL, `mg` REAL NOT NULL, `ph` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `brightness_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `luxValue` REAL NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Room's bookkeeping table: the row with id 42 stores the schema identity hash, which
        // RoomOpenHelper compares with the hash passed to it when the database opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f64b55679f80f2c2c2dece7e4c557e7d')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Only the two app tables are dropped here; registered callbacks are told about the
        // destructive migration after both are gone.
        db.execSQL("DROP TABLE IF EXISTS `water_quality_data`");
        db.execSQL("DROP TABLE IF EXISTS `brightness_data`");
        // mCallbacks is read once into a local so the loop works on one list; null means no
        // callbacks were registered.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Set before the tracker and the callbacks run, so both act on the connection that has
        // just opened.
        mDatabase = db;
        // Prepares invalidation tracking on this connection, so later writes to the watched tables
        // notify observers.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each Column gives the name, SQL type, not-null flag, primary-key position (1 for id, 0
        // for the rest) and no default value.
        final HashMap<String, TableInfo.Column> _columnsWaterQualityData = new HashMap<String, TableInfo.Column>(6);
        _columnsWaterQualityData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterQualityData.put("kh", new TableInfo.Column("kh", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterQualityData.put("ca", new TableInfo.Column("ca", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterQualityData.put("mg", new TableInfo.Column("mg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterQualityData.put("ph", new TableInfo.Column("ph", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterQualityData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoWaterQualityData = new TableInfo("water_quality_data", _columnsWaterQualityData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingWaterQualityData = TableInfo.read(db, "water_quality_data");
        // Any difference, such as kh stored as INTEGER instead of REAL, returns a failed result
        // holding both descriptions, and brightness_data is then not checked at all.
        if (!_infoWaterQualityData.equals(_existingWaterQualityData)) {
          return new RoomOpenHelper.ValidationResult(false, "water_quality_data(com.cybezo.reefreef.db.entity.WaterQuality).\n"
                  + " Expected:\n" + _infoWaterQualityData + "\n"
                  + " Found:\n" + _existingWaterQualityData);
        }
        final HashMap<String, TableInfo.Column> _columnsBrightnessData = new HashMap<String, TableInfo.Column>(3);
        _columnsBrightnessData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrightnessData.put("luxValue", new TableInfo.Column("luxValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBrightnessData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBrightnessData = new TableInfo("brightness_data", _columnsBrightnessData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBrightnessData = TableInfo.read(db, "brightness_data");
        if (!_infoBrightnessData.equals(_existingBrightnessData)) {
          return new RoomOpenHelper.ValidationResult(false, "brightness_data(com.cybezo.reefreef.ui.brightness.BrightnessData).\n"
                  + " Expected:\n" + _infoBrightnessData + "\n"
                  + " Found:\n" + _existingBrightnessData);
        }
        // Both tables matched, so the open goes on.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f64b55679f80f2c2c2dece7e4c557e7d", "f64b55679f80f2c2c2dece7e4c557e7d");
    // A null config.name makes the SQLite helper open an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The trailing arguments name the tracked tables; a write to either one re-runs observers such
    // as the Flow from BrightnessDao_Impl.getAll.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "water_quality_data","brightness_data");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either statement throws, neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `water_quality_data`");
      _db.execSQL("DELETE FROM `brightness_data`");
      super.setTransactionSuccessful();
    } finally {
      // Always runs; without setTransactionSuccessful, the deletes are rolled back here.
      super.endTransaction();
    }
  }

  @Override
  public WaterQualityDao waterQualityDao() {
    // Fast path with no locking once the DAO exists.
    if (_waterQualityDao != null) {
      return _waterQualityDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so that two threads racing past the first check still
        // create only one WaterQualityDao_Impl.
        if(_waterQualityDao == null) {
          _waterQualityDao = new WaterQualityDao_Impl(this);
        }
        return _waterQualityDao;
      }
    }
  }

  @Override
  public BrightnessDao brightnessDao() {
    if (_brightnessDao != null) {
      return _brightnessDao;
    } else {
      synchronized(this) {
        // The same re-check under the lock keeps BrightnessDao_Impl to one instance.
        if(_brightnessDao == null) {
          _brightnessDao = new BrightnessDao_Impl(this);
        }
        return _brightnessDao;
      }
    }
  }
}
