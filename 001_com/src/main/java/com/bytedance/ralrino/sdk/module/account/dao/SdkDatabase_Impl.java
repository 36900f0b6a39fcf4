/*
 * Implements SdkDatabase for Room. createOpenHelper wraps a delegate that creates, drops and
 * validates the request_cloud and user_info tables in a RoomOpenHelper. The support SQLite helper
 * built from the configuration then opens the file through that callback. On open, the database is
 * recorded and the invalidation tracker for both tables is started, so writes to either table
 * reach observers. clearAllTables empties both tables in one transaction, and each DAO getter
 * lazily builds one shared DAO bound to this database.
 */
package com.bytedance.ralrino.sdk.module.account.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.ralrino.RequestCloudDao;
import com.ralrino.RequestCloudDaoImpl;
import com.ralrino.UserInfoDao;
import com.ralrino.UserInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class SdkDatabase_Impl extends SdkDatabase {
    /**
     * Volatile, so the unlocked read in getRequestCloudDao sees a fully built DAO published by
     * another thread.
     */
    private volatile RequestCloudDao _requestCloudDao;

    private volatile UserInfoDao _userInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate version 1 must match the @Database version. The helper compares it with the
        // file's stored version to choose between create, upgrade and plain open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Booleans and ints become INTEGER NOT NULL and Strings become nullable TEXT. id
                // is the primary key, so a second row with the same id conflicts. IF NOT EXISTS
                // lets this run on a file that already has the table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `request_cloud` (`id` INTEGER NOT NULL, `logo_url` TEXT, `protocol` TEXT, `policy_url` TEXT, `protocol_check` INTEGER NOT NULL, `login_list` TEXT, `one_key_conf` TEXT, `identity_type` INTEGER NOT NULL, `anti_addiction` INTEGER NOT NULL, `pay_status` INTEGER NOT NULL, `pay_list` TEXT, `log_status` INTEGER NOT NULL, `game_type` INTEGER NOT NULL, `show_fast` INTEGER NOT NULL, `business_label` TEXT, `pangolin_info` TEXT, `contact_info` TEXT, PRIMARY KEY(`id`))");
                // These column definitions must stay identical to the user_info TableInfo in
                // validateMigration, or opening after a migration throws.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`user_id` INTEGER NOT NULL, `nickname` TEXT, `avatar_url` TEXT, `token` TEXT, `is_verified` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_bound` INTEGER NOT NULL, `login_time` INTEGER NOT NULL, `has_pwd` INTEGER NOT NULL, `mobile` TEXT, `sdk_open_id` TEXT, `tt_user_id` INTEGER NOT NULL, `email` TEXT, `aweme_name` TEXT, `aweme_is_new` INTEGER NOT NULL, `toutiao_name` TEXT, `toutiao_is_new` INTEGER NOT NULL, `can_bind_visitor` INTEGER NOT NULL, `login_way` INTEGER NOT NULL, `age_type` INTEGER NOT NULL, `login_type` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites any earlier row, so rerunning createAllTables
                // leaves one identity row. The string must equal the identity hash passed to
                // RoomOpenHelper below, or opening throws IllegalStateException.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"52697a699beac1c4a86420f8088552d5\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the entity tables, not room_master_table. RoomOpenHelper follows this
                // with createAllTables when it rebuilds instead of migrating, which refreshes the
                // identity row.
                _db.execSQL("DROP TABLE IF EXISTS `request_cloud`");
                _db.execSQL("DROP TABLE IF EXISTS `user_info`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks added through the builder and is null when none
                // were added. onCreate fires only when the file is first created.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored before the tracker is initialised and the callbacks run,
                // so both see an open RoomDatabase.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The capacity of 17 equals the column count. Each Column takes a name, SQL type,
                // not-null flag and primary-key position. Position 1 marks id as the only key
                // column and 0 marks non-key columns; for example, protocol_check is INTEGER, not
                // null, position 0.
                final HashMap<String, TableInfo.Column> _columnsRequestCloud = new HashMap<String, TableInfo.Column>(17);
                _columnsRequestCloud.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsRequestCloud.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0));
                _columnsRequestCloud.put("protocol", new TableInfo.Column("protocol", "TEXT", false, 0));
                _columnsRequestCloud.put("policy_url", new TableInfo.Column("policy_url", "TEXT", false, 0));
                _columnsRequestCloud.put("protocol_check", new TableInfo.Column("protocol_check", "INTEGER", true, 0));
                _columnsRequestCloud.put("login_list", new TableInfo.Column("login_list", "TEXT", false, 0));
                _columnsRequestCloud.put("one_key_conf", new TableInfo.Column("one_key_conf", "TEXT", false, 0));
                _columnsRequestCloud.put("identity_type", new TableInfo.Column("identity_type", "INTEGER", true, 0));
                _columnsRequestCloud.put("anti_addiction", new TableInfo.Column("anti_addiction", "INTEGER", true, 0));
                _columnsRequestCloud.put("pay_status", new TableInfo.Column("pay_status", "INTEGER", true, 0));
                _columnsRequestCloud.put("pay_list", new TableInfo.Column("pay_list", "TEXT", false, 0));
                _columnsRequestCloud.put("log_status", new TableInfo.Column("log_status", "INTEGER", true, 0));
                _columnsRequestCloud.put("game_type", new TableInfo.Column("game_type", "INTEGER", true, 0));
                _columnsRequestCloud.put("show_fast", new TableInfo.Column("show_fast", "INTEGER", true, 0));
                _columnsRequestCloud.put("business_label", new TableInfo.Column("business_label", "TEXT", false, 0));
                _columnsRequestCloud.put("pangolin_info", new TableInfo.Column("pangolin_info", "TEXT", false, 0));
                _columnsRequestCloud.put("contact_info", new TableInfo.Column("contact_info", "TEXT", false, 0));
                // The sets are empty because request_cloud declares no foreign keys or indices. A
                // table that gained one would no longer equal the expected layout.
                final HashSet<TableInfo.ForeignKey> _foreignKeysRequestCloud = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRequestCloud = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRequestCloud = new TableInfo("request_cloud", _columnsRequestCloud, _foreignKeysRequestCloud, _indicesRequestCloud);
                // TableInfo.read reads the actual layout from the file, and equals compares
                // columns, foreign keys and indices. Any column a migration added, dropped,
                // retyped or made nullable therefore fails the check.
                final TableInfo _existingRequestCloud = TableInfo.read(_db, "request_cloud");
                if (! _infoRequestCloud.equals(_existingRequestCloud)) {
                    // Throwing here aborts the open, reporting both layouts instead of failing
                    // later on a query.
                    throw new IllegalStateException("Migration didn't properly handle request_cloud(com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData).\n"
                            + " Expected:\n" + _infoRequestCloud + "\n"
                            + " Found:\n" + _existingRequestCloud);
                }
                // Same check for user_info: 22 columns, with only user_id in the key at position
                // 1.
                final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(22);
                _columnsUserInfo.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
                _columnsUserInfo.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
                _columnsUserInfo.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0));
                _columnsUserInfo.put("token", new TableInfo.Column("token", "TEXT", false, 0));
                _columnsUserInfo.put("is_verified", new TableInfo.Column("is_verified", "INTEGER", true, 0));
                _columnsUserInfo.put("user_type", new TableInfo.Column("user_type", "INTEGER", true, 0));
                _columnsUserInfo.put("is_pay", new TableInfo.Column("is_pay", "INTEGER", true, 0));
                _columnsUserInfo.put("is_bound", new TableInfo.Column("is_bound", "INTEGER", true, 0));
                _columnsUserInfo.put("login_time", new TableInfo.Column("login_time", "INTEGER", true, 0));
                _columnsUserInfo.put("has_pwd", new TableInfo.Column("has_pwd", "INTEGER", true, 0));
                _columnsUserInfo.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                _columnsUserInfo.put("sdk_open_id", new TableInfo.Column("sdk_open_id", "TEXT", false, 0));
                _columnsUserInfo.put("tt_user_id", new TableInfo.Column("tt_user_id", "INTEGER", true, 0));
                _columnsUserInfo.put("email", new TableInfo.Column("email", "TEXT", false, 0));
                _columnsUserInfo.put("aweme_name", new TableInfo.Column("aweme_name", "TEXT", false, 0));
                _columnsUserInfo.put("aweme_is_new", new TableInfo.Column("aweme_is_new", "INTEGER", true, 0));
                _columnsUserInfo.put("toutiao_name", new TableInfo.Column("toutiao_name", "TEXT", false, 0));
                _columnsUserInfo.put("toutiao_is_new", new TableInfo.Column("toutiao_is_new", "INTEGER", true, 0));
                _columnsUserInfo.put("can_bind_visitor", new TableInfo.Column("can_bind_visitor", "INTEGER", true, 0));
                _columnsUserInfo.put("login_way", new TableInfo.Column("login_way", "INTEGER", true, 0));
                _columnsUserInfo.put("age_type", new TableInfo.Column("age_type", "INTEGER", true, 0));
                _columnsUserInfo.put("login_type", new TableInfo.Column("login_type", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserInfo = new TableInfo("user_info", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
                final TableInfo _existingUserInfo = TableInfo.read(_db, "user_info");
                if (! _infoUserInfo.equals(_existingUserInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle user_info(com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData).\n"
                            + " Expected:\n" + _infoUserInfo + "\n"
                            + " Found:\n" + _existingUserInfo);
                }
            }
        }, "52697a699beac1c4a86420f8088552d5", "9539fb62f7ea1e4b7f5d5886971d39bc");
        // A null configuration.name makes the helper use an in-memory database; otherwise it is
        // the file name. The callback routes create, upgrade and open events to the delegate
        // above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder configuration, so the SQLite implementation is chosen
        // outside this class. Nothing is opened until a database is first requested.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only writes to the tables listed here notify observers.
        return new InvalidationTracker(this, "request_cloud","user_info");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, since deleting
        // and vacuuming can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so if either throws, neither table change is
            // committed.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `request_cloud`");
            _db.execSQL("DELETE FROM `user_info`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after an exception, so the transaction is always ended. It commits only if
            // setTransactionSuccessful was reached.
            super.endTransaction();
            // A FULL checkpoint moves write-ahead-log pages into the main file. The cursor is
            // closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction. When called within an outer transaction,
            // the rows are gone but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RequestCloudDao getRequestCloudDao() {
        if (_requestCloudDao != null) {
            return _requestCloudDao;
        } else {
            synchronized(this) {
                // Rechecked under the lock because another thread may have built the DAO after the
                // unlocked check. Without this, two instances could exist.
                if(_requestCloudDao == null) {
                    _requestCloudDao = new RequestCloudDaoImpl(this);
                }
                return _requestCloudDao;
            }
        }
    }

    @Override
    public UserInfoDao getUserInfoDao() {
        // Same lazy single-instance pattern as getRequestCloudDao, locking the same monitor, so
        // the two getters also serialise against each other while initialising.
        if (_userInfoDao != null) {
            return _userInfoDao;
        } else {
            synchronized(this) {
                if(_userInfoDao == null) {
                    _userInfoDao = new UserInfoDaoImpl(this);
                }
                return _userInfoDao;
            }
        }
    }
}
