/*
 * Implements UserInfoDao directly on Room's runtime classes. The constructor builds two adapters
 * once: an INSERT OR REPLACE over 22 columns and a DELETE keyed on user_id, each filling its
 * statement through bindValues. insert and delete run their adapter inside a transaction.
 * getAllUsers wraps a pooled query in UserInfoLiveData, which UserInfoInvalidationObserver
 * invalidates. countByUserId runs a one-shot query on the calling thread, so that call must not
 * run on the main thread unless the database allows main-thread queries.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class UserInfoDaoImpl implements UserInfoDao {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Supplies transactions for insert and delete, and runs the count query.
     */
    final RoomDatabase database;
    /**
     * Compiled once from its createQuery and reused for every insert.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Deletes by user_id only; delete uses it to get back the number of affected rows.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public UserInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<UserInfoData>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // The column order here sets the bind index used in bindValues: user_id is 1 and
                // login_type is 22. Column names, placeholders and bind calls must stay in step. A
                // row that conflicts on a unique or primary key is replaced as a whole.
                return  "INSERT OR REPLACE INTO `user_info`" +
                        "(`user_id`," +
                        "`nickname`," +
                        "`avatar_url`," +
                        "`token`," +
                        "`is_verified`," +
                        "`user_type`," +
                        "`is_pay`," +
                        "`is_bound`," +
                        "`login_time`," +
                        "`has_pwd`," +
                        "`mobile`," +
                        "`sdk_open_id`," +
                        "`tt_user_id`," +
                        "`email`," +
                        "`aweme_name`," +
                        "`aweme_is_new`," +
                        "`toutiao_name`," +
                        "`toutiao_is_new`," +
                        "`can_bind_visitor`," +
                        "`login_way`," +
                        "`age_type`," +
                        "`login_type`)" +
                        " VALUES " +
                        "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bindValues(SupportSQLiteStatement statement, UserInfoData userInfoData) {
                if (PatchProxy.proxy(new Object[]{statement, userInfoData}, this, changeQuickRedirect, false, "759e7a48c536a433911d1b74910f6df8").isSupported) {
                    return;
                }
                // user_id is placeholder 1, and it is also the key the deletion adapter matches
                // on.
                statement.bindLong(1, userInfoData.userId);
                // Each nullable string is bound with bindNull when it is null, because Android's
                // bindString rejects a null value.
                if (userInfoData.nickname == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, userInfoData.nickname);
                }
                if (userInfoData.avatarUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, userInfoData.avatarUrl);
                }
                if (userInfoData.token == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, userInfoData.token);
                }
                // Booleans are stored as 1 or 0; for example, a verified user gets is_verified =
                // 1.
                statement.bindLong(5, userInfoData.isVerified ? 1 : 0);
                statement.bindLong(6, userInfoData.userType);
                statement.bindLong(7, userInfoData.isPay ? 1 : 0);
                statement.bindLong(8, userInfoData.isBound ? 1 : 0);
                // getAllUsers sorts by this column in descending order, so the row with the
                // largest loginTime comes first.
                statement.bindLong(9, userInfoData.loginTime);
                statement.bindLong(10, userInfoData.hasPwd ? 1 : 0);
                if (userInfoData.mobile == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, userInfoData.mobile);
                }
                if (userInfoData.sdkOpenId == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, userInfoData.sdkOpenId);
                }
                // ttUserId is numeric and is bound as a long, unlike the string ids around it.
                statement.bindLong(13, userInfoData.ttUserId);
                if (userInfoData.email == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, userInfoData.email);
                }
                if (userInfoData.awemeName == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, userInfoData.awemeName);
                }
                statement.bindLong(16, userInfoData.isAwemeNew ? 1 : 0);
                if (userInfoData.toutiaoName == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, userInfoData.toutiaoName);
                }
                statement.bindLong(18, userInfoData.isToutiaoNew ? 1 : 0);
                statement.bindLong(19, userInfoData.canBindVisitor ? 1 : 0);
                // The last three int fields fill placeholders 20 to 22 in the order of
                // createQuery.
                statement.bindLong(20, userInfoData.loginWay);
                statement.bindLong(21, userInfoData.ageType);
                statement.bindLong(22, userInfoData.loginType);
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserInfoData obj) {
                if (PatchProxy.proxy(new Object[]{statement, obj}, this, changeQuickRedirect, false, "9baf52f81832301c65ccfc999fe66da0").isSupported) {
                    return;
                }
                bindValues(statement, obj);
            }
        };
        // Room's adapter for deletes; its handle method returns the number of rows the statement
        // changed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<UserInfoData>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Only user_id is matched, so the entity's other fields have no effect on which
                // row is removed.
                return "DELETE FROM `user_info` WHERE `user_id` = ?";
            }

            public void bindValues(SupportSQLiteStatement statement, UserInfoData userInfoData) {
                if (PatchProxy.proxy(new Object[]{statement, userInfoData}, this, changeQuickRedirect, false, "5446d9736994fbdd5d634541a8b303a8").isSupported) {
                    return;
                }
                // Reads only userId; the rest of the entity is ignored.
                statement.bindLong(1, userInfoData.userId);
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserInfoData obj) {
                if (PatchProxy.proxy(new Object[]{statement, obj}, this, changeQuickRedirect, false, "10217953dd01e19f69dbbf1016b60554").isSupported) {
                    return;
                }
                bindValues(statement, obj);
            }
        };
    }

    @Override
    public void insert(UserInfoData userInfo) {
        if (PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, "138a4004fb08bd489e19747e8f45bf14").isSupported) {
            return;
        }
        // If the insert throws, endTransaction runs without setTransactionSuccessful, so the write
        // is rolled back and the exception propagates.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(userInfo);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(UserInfoData userInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, "011881f7fc6bc5808c864fe5754778aa");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The count starts at 0. handle then gives the rows deleted, for example 1 when the
        // user_id existed and 0 when it did not.
        int i = 0;
        this.database.beginTransaction();
        try {
            i = 0 + this.deletionAdapter.handle(userInfo);
            this.database.setTransactionSuccessful();
            // The return value is computed here, but finally still runs endTransaction, which
            // commits because the transaction was marked successful.
            return i;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<UserInfoData>> getAllUsers() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c7104482f17a817f392124ea9c3e712d");
        if (proxy.isSupported) {
            return (LiveData) proxy.result;
        }
        // The query has no placeholders, hence 0. The pooled query object is handed to
        // UserInfoLiveData, which keeps it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from user_info order by login_time desc", 0);
        return new UserInfoLiveData(this, acquire).getLiveData();
    }

    @Override
    public int countByUserId(long userId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(userId)}, this, changeQuickRedirect, false, "4c3870b4d0528de138280140f9fb3d09");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The second argument reserves room for the single ? placeholder.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select COUNT(*) from user_info where user_id = ? LIMIT 1", 1);
        // Binds userId to that placeholder at index 1.
        acquire.bindLong(1, userId);
        Cursor query = this.database.query(acquire);
        try {
            // COUNT(*) yields one row, so this normally returns the count; 0 is the fallback if
            // the cursor is empty.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            // The cursor is closed first, and then the query goes back to Room's pool. Both happen
            // even when reading the cursor throws.
            query.close();
            acquire.release();
        }
    }
}
