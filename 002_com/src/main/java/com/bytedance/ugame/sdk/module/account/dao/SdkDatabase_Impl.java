/*
 * Concrete Room database for schema version 3. It builds the SQLite open helper whose delegate
 * creates, drops, opens and validates the request_cloud and user_info tables. It also supplies the
 * invalidation tracker for those tables, empties both tables on request, and lazily creates one
 * DAO of each kind. Room calls createOpenHelper and createInvalidationTracker while it
 * initializes, and the delegate's callbacks run later, when the file is created, upgraded or
 * opened. The identity hash written into room_master_table is the same string passed to
 * RoomOpenHelper, and the two must stay equal for opens to succeed.
 */
package com.bytedance.ugame.sdk.module.account.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.RequestCloudDao;
import com.ralrino.RequestCloudDaoImpl;
import com.ralrino.UserInfoDao;
import com.ralrino.UserInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class SdkDatabase_Impl extends SdkDatabase {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Cached DAO. It is volatile so the unlocked null check in getRequestCloudDao sees a fully built
   * instance created on another thread.
   */
  private volatile RequestCloudDao _requestCloudDao;

  private volatile UserInfoDao _userInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    /*patch_special:start*/
    PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {configuration}, this, changeQuickRedirect, false, "e8850d92b21acf0c4ab84a81f6222982");
    if (result_1.isSupported) {
      return (SupportSQLiteOpenHelper) result_1.result;
    }
    /*patch_special:end*/
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      public static ChangeQuickRedirect changeQuickRedirect;
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {_db}, this, changeQuickRedirect, false, "e59a9218cfa8d792ebda9ab38c53d199");
        if (result_1.isSupported) {
          return;
        }
        /*patch_special:end*/

        _db.execSQL("CREATE TABLE IF NOT EXISTS `request_cloud` (`id` INTEGER NOT NULL, `logo_url` TEXT, `protocol` TEXT, `policy_url` TEXT, `protocol_check` INTEGER NOT NULL, `login_list` TEXT, `one_key_conf` TEXT, `identity_type` INTEGER NOT NULL, `anti_addiction` INTEGER NOT NULL, `pay_status` INTEGER NOT NULL, `pay_list` TEXT, `log_status` INTEGER NOT NULL, `game_type` INTEGER NOT NULL, `show_fast` INTEGER NOT NULL, `business_label` TEXT, `pangolin_info` TEXT, `contact_info` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_info` (`user_id` INTEGER NOT NULL, `nickname` TEXT, `avatar_url` TEXT, `token` TEXT, `is_verified` INTEGER NOT NULL, `user_type` INTEGER NOT NULL, `is_pay` INTEGER NOT NULL, `is_bound` INTEGER NOT NULL, `login_time` INTEGER NOT NULL, `has_pwd` INTEGER NOT NULL, `mobile` TEXT, `sdk_open_id` TEXT, `tt_user_id` INTEGER NOT NULL, `email` TEXT, `aweme_name` TEXT, `aweme_is_new` INTEGER NOT NULL, `toutiao_name` TEXT, `toutiao_is_new` INTEGER NOT NULL, `can_bind_visitor` INTEGER NOT NULL, `login_way` INTEGER NOT NULL, `age_type` INTEGER NOT NULL, `login_type` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // room_master_table keeps the schema identity hash in row 42. RoomOpenHelper compares it
        // with the constructor's hash on open and rejects the file on a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f2e36cfbb92f8ae9cfab824f1da1504c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {_db}, this, changeQuickRedirect, false, "6fa54b86ebfd9269ef93de1edc434989");
        if (result_1.isSupported) {
          return;
        }
        /*patch_special:end*/

        _db.execSQL("DROP TABLE IF EXISTS `request_cloud`");
        _db.execSQL("DROP TABLE IF EXISTS `user_info`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {_db}, this, changeQuickRedirect, false, "7d1fdee894161815655c61788bdf8f1f");
        if (result_1.isSupported) {
          return;
        }
        /*patch_special:end*/

        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {_db}, this, changeQuickRedirect, false, "4a1fc662dc4044e15e900cd5000ae37d");
        if (result_1.isSupported) {
          return;
        }
        /*patch_special:end*/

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
        /*patch_special:start*/
        PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {_db}, this, changeQuickRedirect, false, "8b9ab4e03108b93a1825c339f995ade5");
        if (result_1.isSupported) {
          return;
        }
        /*patch_special:end*/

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
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequestCloud = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequestCloud = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequestCloud = new TableInfo("request_cloud", _columnsRequestCloud, _foreignKeysRequestCloud, _indicesRequestCloud);
        // Reads the live schema from the file. Any difference fails equals and throws, for example
        // a version 2 file that never got contact_info, so the open stops instead of running with
        // a mismatched table.
        final TableInfo _existingRequestCloud = TableInfo.read(_db, "request_cloud");
        if (! _infoRequestCloud.equals(_existingRequestCloud)) {
          throw new IllegalStateException("Migration didn't properly handle request_cloud(com.bytedance.ugame.sdk.module.account.pojo.RequestCloudData).\n"
                  + " Expected:\n" + _infoRequestCloud + "\n"
                  + " Found:\n" + _existingRequestCloud);
        }
        // The same check for user_info, which has 22 columns with user_id as the only primary-key
        // column.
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
          throw new IllegalStateException("Migration didn't properly handle user_info(com.bytedance.ugame.sdk.module.account.pojo.UserInfoData).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
      }
    }, "f2e36cfbb92f8ae9cfab824f1da1504c", "8e602efbcd57ea03104d07ee61d8d8a8");
    // The file name comes from the builder configuration, and a null name gives an in-memory
    // database. The factory decides which SQLite implementation backs the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    /*patch_special:start*/
    PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, "d0299b64ae8ff5508250900a5d629fa2");
    if (result_1.isSupported) {
      return (InvalidationTracker) result_1.result;
    }
    /*patch_special:end*/

    return new InvalidationTracker(this, "request_cloud","user_info");
  }

  @Override
  public void clearAllTables() {
    /*patch_special:start*/
    PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, "c2883089e6a2c48c25ea9a9d99f7f7a4");
    if (result_1.isSupported) {
      return;
    }
    /*patch_special:end*/

    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `request_cloud`");
      _db.execSQL("DELETE FROM `user_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This is in finally, so it runs even when a delete throws. The checkpoint moves the
      // write-ahead log into the main file. VACUUM cannot run inside a transaction, so it is
      // skipped while an enclosing transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RequestCloudDao getRequestCloudDao() {
    /*patch_special:start*/
    PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, "091fe793a6b4e1d997c03ed401d33e05");
    if (result_1.isSupported) {
      return (RequestCloudDao) result_1.result;
    }
    /*patch_special:end*/

    if (_requestCloudDao != null) {
      return _requestCloudDao;
    } else {
      synchronized(this) {
        if(_requestCloudDao == null) {
          _requestCloudDao = new RequestCloudDaoImpl(this);
        }
        return _requestCloudDao;
      }
    }
  }

  @Override
  public UserInfoDao getUserInfoDao() {
    /*patch_special:start*/
    PatchProxyResult result_1 = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false, "10b0f3fe39f2eee2028182e61f9e894c");
    if (result_1.isSupported) {
      return (UserInfoDao) result_1.result;
    }
    /*patch_special:end*/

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
