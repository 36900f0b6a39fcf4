package com.bytedance.ralrino.sdk.module.account;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bytedance.applog.AppLog;
import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.rocketapi.account.LoginType;
import com.bytedance.ralrino.rocketapi.account.RealNameType;
import com.bytedance.ralrino.sdk.module.account.api.ILoginStatusListener;
import com.bytedance.ralrino.sdk.module.account.api.ITTAccountService;
import com.bytedance.ralrino.sdk.module.account.api.OnPersonalInfoUpdateListener;
import com.bytedance.ralrino.sdk.module.account.api.TTAccountConfig;
import com.bytedance.ralrino.sdk.module.account.api.TTUserInfo;
import com.bytedance.ralrino.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ralrino.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi;
import com.google.gson.Gson;
import com.ralrino.CloudConfigManager;
import com.ralrino.SdkDbManager;
import com.ralrino.UserInfoDao;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import game_sdk.packers.rocket_sdk.R;

/**
 * The account service: signs the user in with the SDK server by a login type of the cloud
 * config's login list (a panel lets the user choose when it offers more than one), keeps the signed-in user and
 * answers the real-name and age questions from the server's verification.
 */
public class TTAccountService implements ITTAccountService {
    private TTAccountConfig config;
    private volatile TTUserInfo userInfo;
    private boolean healthEnabled;
    private final List<ILoginStatusListener> loginListeners = new CopyOnWriteArrayList<>();
    private final List<OnPersonalInfoUpdateListener> personalInfoListeners = new CopyOnWriteArrayList<>();

    @Override
    public void init(TTAccountConfig config) {
        this.config = config;
        restoreUser();
    }

    /**
     * Anti-addiction checks follow the app's health_service setting.
     */
    @Override
    public void initHealth() {
        healthEnabled = SdkCoreData.getInstance().getConfig() != null
                && SdkCoreData.getInstance().getConfig().healthService;
    }

    @Override
    public void openLoginPanel(Context context, ICallback<TTUserInfoResult> onResponse) {
        // The login types the cloud config offers that this SDK knows; with one (or none: the
        // visitor) there is nothing to choose, with more the panel lists them.
        List<Integer> types = new ArrayList<>();
        List<Integer> offered = CloudConfigManager.getInstance().getLoginList();
        for (Integer type : offered == null ? new ArrayList<Integer>() : offered) {
            if (type != null && LOGIN_TYPE_NAMES.containsKey(type) && !types.contains(type)) {
                types.add(type);
            }
        }
        if (types.size() <= 1 || !(context instanceof Activity)) {
            login(types.isEmpty() ? LoginType.VISITOR : types.get(0), onResponse);
            return;
        }
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = LOGIN_TYPE_NAMES.get(types.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.gsdk_login_panel_title)
                .setItems(names, (dialog, which) -> login(types.get(which), onResponse))
                .setOnCancelListener(dialog -> {
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.code = -1;
                    result.message = "login cancelled";
                    onResponse.onFailed(result);
                })
                .show();
    }

    private static final Map<Integer, String> LOGIN_TYPE_NAMES = new LinkedHashMap<>();

    static {
        LOGIN_TYPE_NAMES.put(LoginType.VISITOR, "visitor");
        LOGIN_TYPE_NAMES.put(LoginType.GOOGLE, "google");
        LOGIN_TYPE_NAMES.put(LoginType.FACEBOOK, "facebook");
        LOGIN_TYPE_NAMES.put(LoginType.LINE, "line");
        LOGIN_TYPE_NAMES.put(LoginType.VK, "vk");
    }

    private void login(int loginType, ICallback<TTUserInfoResult> onResponse) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", AppLog.getDid());
        params.put("login_type", LOGIN_TYPE_NAMES.get(loginType));
        request("gsdk/account/login", params, onResponse);
    }

    @Override
    public void openVisitorBindPanel(Context context, ICallback<TTUserInfoResult> onResponse) {
        openLoginPanel(context, onResponse);
    }

    @Override
    public boolean isLogin() {
        return userInfo != null;
    }

    @Override
    public TTUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void realNameVerify(Context context, int openVerifyPanel, ICallback<TTUserInfoResult> onResponse) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.data = userInfo;
        if (userInfo == null) {
            result.code = -1;
            result.message = "not login";
            onResponse.onFailed(result);
        } else if (userInfo.isVerified()) {
            result.message = "verified";
            onResponse.onSuccess(result);
        } else if (openVerifyPanel != RealNameType.NETWORK_TYPE && context instanceof Activity) {
            openRealNamePanel((Activity) context, openVerifyPanel == RealNameType.FORCE_TYPE, onResponse);
        } else {
            result.code = -2;
            result.message = "real name not verified";
            onResponse.onFailed(result);
        }
    }

    /**
     * The real-name panel: the name and id number entered go to the server's verification; a forced
     * panel cannot be dismissed, an optional one answers "not verified" when dismissed.
     */
    private void openRealNamePanel(Activity activity, boolean force, ICallback<TTUserInfoResult> onResponse) {
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(activity);
        name.setHint(R.string.gsdk_real_name_hint);
        EditText idNumber = new EditText(activity);
        idNumber.setHint(R.string.gsdk_id_number_hint);
        fields.addView(name);
        fields.addView(idNumber);
        AlertDialog.Builder panel = new AlertDialog.Builder(activity)
                .setTitle(R.string.gsdk_real_name_title)
                .setView(fields)
                .setCancelable(!force)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> healthRealNameVerify(activity,
                        name.getText().toString(), true, true, idNumber.getText().toString(), onResponse));
        if (!force) {
            panel.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> {
                        TTUserInfoResult result = new TTUserInfoResult();
                        result.data = userInfo;
                        result.code = -2;
                        result.message = "real name not verified";
                        onResponse.onFailed(result);
                    });
        }
        panel.show();
    }

    @Override
    public int getAgeType() {
        return userInfo == null ? -1 : userInfo.getAgeType();
    }

    @Override
    public void healthRealNameVerify(Context context, String realName, boolean isCertification,
                                     boolean reqLoginWithoutUI, String idcard, ICallback<TTUserInfoResult> onResponse) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userInfo == null ? "" : String.valueOf(userInfo.getUserId()));
        params.put("token", userInfo == null ? "" : userInfo.getToken());
        params.put("real_name", realName);
        params.put("id_number", idcard);
        request("gsdk/account/real_name_verify", params, onResponse);
    }

    @Override
    public void healthWarning(Context context, String json) {
    }

    @Override
    public int openUserCenter(Context context, ICallback<TTUserInfoResult> onResponse) {
        TTUserInfoResult result = new TTUserInfoResult();
        result.data = userInfo;
        if (userInfo == null) {
            result.code = -1;
            onResponse.onFailed(result);
            return -1;
        }
        onResponse.onSuccess(result);
        return 0;
    }

    @Override
    public void openSwitchAccountPanel(Context context, ICallback<TTUserInfoResult> onResponse) {
        logout();
        openLoginPanel(context, onResponse);
    }

    /**
     * The signed-in user is forgotten here and in the saved rows, so a later start does not restore it.
     */
    @Override
    public void logout() {
        TTUserInfo previous = userInfo;
        if (previous != null) {
            AppExecutors.getInstance().diskIO().execute(() -> userInfoDao().delete(toData(previous)));
        }
        userInfo = null;
        GameSdkConfig.resetUserInfo();
    }

    @Override
    public void registerLoginCallback(ILoginStatusListener loginStatusListener) {
        loginListeners.add(loginStatusListener);
    }

    @Override
    public boolean isAutoLogin() {
        return false;
    }

    @Override
    public void openVisitorUpgradePanel(Context context, int showEntryType, String from, boolean isPay) {
    }

    @Override
    public boolean isNeedVisitorUpgrade() {
        return userInfo != null && userInfo.getUserType() == TTUserInfo.USER_TYPE_GUEST && !userInfo.isBound();
    }

    @Override
    public void standAloneVisitorLogin(Context context, ICallback<TTUserInfoResult> onResponse) {
        openLoginPanel(context, onResponse);
    }

    @Override
    public void openStandAlonePhoneLoginPanel(Context context, ICallback<TTUserInfoResult> onResponse) {
        openLoginPanel(context, onResponse);
    }

    @Override
    public String getStandAlonePhoneLoginToken() {
        return userInfo == null ? "" : userInfo.getToken();
    }

    @Override
    public boolean isStandAloneVisitorLogin() {
        return userInfo != null && userInfo.getUserType() == TTUserInfo.USER_TYPE_GUEST;
    }

    @Override
    public void addOnPersonalInfoUpdateListener(OnPersonalInfoUpdateListener listener) {
        personalInfoListeners.add(listener);
    }

    @Override
    public void removeOnPersonalInfoUpdateListener(OnPersonalInfoUpdateListener listener) {
        personalInfoListeners.remove(listener);
    }

    @Override
    public String getUserAvatarUrl() {
        return userInfo == null ? "" : userInfo.getAvatarUrl();
    }

    @Override
    public String getUserNickname() {
        return userInfo == null ? "" : userInfo.getNickname();
    }

    @Override
    public boolean isPersonalInfoUpdateFromApi() {
        return false;
    }

    @Override
    public String getUserIdMd5() {
        if (userInfo == null) {
            return "";
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(userInfo.getUserId()).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts the form to the SDK server off the main thread; the answer (code 0 with the user in
     * data) becomes the signed-in user, and the callback runs on the main thread.
     */
    private void request(String path, Map<String, String> params, ICallback<TTUserInfoResult> onResponse) {
        AppExecutors.getInstance().networkIO().execute(() -> {
            TTUserInfoResult result;
            try {
                String body = ServiceManager.get().getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(TTHttpApi.class)
                        .doPost(ChannelConstants.GSDK_SERVER_URL + path, new ArrayList<>(), params).execute().body();
                result = new Gson().fromJson(body, TTUserInfoResult.class);
                if (result == null) throw new IllegalStateException("empty response");
            } catch (Exception e) {
                result = new TTUserInfoResult();
                result.code = -1;
                result.message = String.valueOf(e.getMessage());
            }
            TTUserInfoResult answer = result;
            if (answer.code == 0 && answer.data != null && !TextUtils.isEmpty(answer.data.getToken())) {
                UserInfoData saved = toData(answer.data);
                AppExecutors.getInstance().diskIO().execute(() -> userInfoDao().insert(saved));
            }
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (answer.code == 0 && answer.data != null && !TextUtils.isEmpty(answer.data.getToken())) {
                    userInfo = answer.data;
                    GameSdkConfig.setUniqueId(String.valueOf(answer.data.getUserId()));
                    GameSdkConfig.setAccessToken(answer.data.getToken());
                    for (ILoginStatusListener listener : loginListeners) {
                        listener.onLogin(SdkCoreData.getInstance().getAppContext(), answer);
                    }
                    onResponse.onSuccess(answer);
                } else {
                    onResponse.onFailed(answer);
                }
            });
        });
    }

    private static UserInfoDao userInfoDao() {
        return SdkDbManager.getInstance().getDatabase().getUserInfoDao();
    }

    /**
     * Signs the last saved user back in (newest login first) unless someone signed in meanwhile.
     */
    private void restoreUser() {
        AppExecutors.getInstance().mainThread().execute(() -> {
            LiveData<List<UserInfoData>> users = userInfoDao().getAllUsers();
            users.observeForever(new Observer<List<UserInfoData>>() {
                @Override
                public void onChanged(List<UserInfoData> saved) {
                    users.removeObserver(this);
                    if (userInfo != null || saved == null || saved.isEmpty()) {
                        return;
                    }
                    userInfo = toUser(saved.get(0));
                    GameSdkConfig.setUniqueId(String.valueOf(userInfo.getUserId()));
                    GameSdkConfig.setAccessToken(userInfo.getToken());
                }
            });
        });
    }

    private static UserInfoData toData(TTUserInfo user) {
        UserInfoData data = new UserInfoData();
        data.userId = user.getUserId();
        data.nickname = user.getNickname();
        data.avatarUrl = user.getAvatarUrl();
        data.token = user.getToken();
        data.isVerified = user.isVerified();
        data.userType = user.getUserType();
        data.isPay = user.isPay();
        data.isBound = user.isBound();
        data.loginTime = user.getLoginTime() > 0 ? user.getLoginTime() : System.currentTimeMillis();
        data.hasPwd = user.isHasPwd();
        data.mobile = user.getMobile();
        data.sdkOpenId = user.getSdkOpenId();
        data.email = user.getEmail();
        data.awemeName = user.getAwemeName();
        data.isAwemeNew = user.isAwemeNew();
        data.toutiaoName = user.getToutiaoName();
        data.isToutiaoNew = user.isToutiaoNew();
        data.canBindVisitor = user.isCanBindVisitor();
        data.loginWay = user.getLoginWay();
        data.ageType = user.getAgeType();
        return data;
    }

    private static TTUserInfo toUser(UserInfoData data) {
        TTUserInfo user = new TTUserInfo();
        user.setUserId(data.userId);
        user.setNickname(data.nickname);
        user.setAvatarUrl(data.avatarUrl);
        user.setToken(data.token);
        user.setVerified(data.isVerified);
        user.setUserType(data.userType);
        user.setPay(data.isPay);
        user.setBound(data.isBound);
        user.setLoginTime(data.loginTime);
        user.setHasPwd(data.hasPwd);
        user.setMobile(data.mobile);
        user.setSdkOpenId(data.sdkOpenId);
        user.setEmail(data.email);
        user.setAwemeName(data.awemeName);
        user.setAwemeNew(data.isAwemeNew);
        user.setToutiaoName(data.toutiaoName);
        user.setToutiaoNew(data.isToutiaoNew);
        user.setCanBindVisitor(data.canBindVisitor);
        user.setLoginWay(data.loginWay);
        user.setAgeType(data.ageType);
        return user;
    }
}
