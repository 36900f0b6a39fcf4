package com.ralrino;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * LiveData holding every user_info row the query returns, in its order. It re-queries whenever
 * the table is written.
 */
public class UserInfoLiveData extends ComputableLiveData<List<UserInfoData>> {
    final UserInfoDaoImpl dao;
    final RoomSQLiteQuery query;
    private InvalidationTracker.Observer observer;

    UserInfoLiveData(UserInfoDaoImpl dao, RoomSQLiteQuery query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    @Override
    protected List<UserInfoData> compute() {
        // Registered on the first computation; the tracker holds it weakly, this field keeps it.
        if (this.observer == null) {
            this.observer = new UserInfoInvalidationObserver(this, "user_info");
            this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        Cursor cursor = this.dao.database.query(this.query);
        try {
            int userId = cursor.getColumnIndexOrThrow("user_id");
            int nickname = cursor.getColumnIndexOrThrow("nickname");
            int avatarUrl = cursor.getColumnIndexOrThrow("avatar_url");
            int token = cursor.getColumnIndexOrThrow("token");
            int isVerified = cursor.getColumnIndexOrThrow("is_verified");
            int userType = cursor.getColumnIndexOrThrow("user_type");
            int isPay = cursor.getColumnIndexOrThrow("is_pay");
            int isBound = cursor.getColumnIndexOrThrow("is_bound");
            int loginTime = cursor.getColumnIndexOrThrow("login_time");
            int hasPwd = cursor.getColumnIndexOrThrow("has_pwd");
            int mobile = cursor.getColumnIndexOrThrow("mobile");
            int sdkOpenId = cursor.getColumnIndexOrThrow("sdk_open_id");
            int ttUserId = cursor.getColumnIndexOrThrow("tt_user_id");
            int email = cursor.getColumnIndexOrThrow("email");
            int awemeName = cursor.getColumnIndexOrThrow("aweme_name");
            int awemeIsNew = cursor.getColumnIndexOrThrow("aweme_is_new");
            int toutiaoName = cursor.getColumnIndexOrThrow("toutiao_name");
            int toutiaoIsNew = cursor.getColumnIndexOrThrow("toutiao_is_new");
            int canBindVisitor = cursor.getColumnIndexOrThrow("can_bind_visitor");
            int loginWay = cursor.getColumnIndexOrThrow("login_way");
            int ageType = cursor.getColumnIndexOrThrow("age_type");
            int loginType = cursor.getColumnIndexOrThrow("login_type");
            List<UserInfoData> users = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UserInfoData user = new UserInfoData();
                user.userId = cursor.getLong(userId);
                user.nickname = cursor.getString(nickname);
                user.avatarUrl = cursor.getString(avatarUrl);
                user.token = cursor.getString(token);
                user.isVerified = cursor.getInt(isVerified) != 0;
                user.userType = cursor.getInt(userType);
                user.isPay = cursor.getInt(isPay) != 0;
                user.isBound = cursor.getInt(isBound) != 0;
                user.loginTime = cursor.getLong(loginTime);
                user.hasPwd = cursor.getInt(hasPwd) != 0;
                user.mobile = cursor.getString(mobile);
                user.sdkOpenId = cursor.getString(sdkOpenId);
                user.ttUserId = cursor.getLong(ttUserId);
                user.email = cursor.getString(email);
                user.awemeName = cursor.getString(awemeName);
                user.isAwemeNew = cursor.getInt(awemeIsNew) != 0;
                user.toutiaoName = cursor.getString(toutiaoName);
                user.isToutiaoNew = cursor.getInt(toutiaoIsNew) != 0;
                user.canBindVisitor = cursor.getInt(canBindVisitor) != 0;
                user.loginWay = cursor.getInt(loginWay);
                user.ageType = cursor.getInt(ageType);
                user.loginType = cursor.getInt(loginType);
                users.add(user);
            }
            return users;
        } finally {
            cursor.close();
        }
    }

    /**
     * The query is reused on every recompute, so it goes back to its pool only with this object.
     */
    @Override
    protected void finalize() {
        this.query.release();
    }
}
