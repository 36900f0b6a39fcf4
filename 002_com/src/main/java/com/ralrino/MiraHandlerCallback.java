/*
 * Intercepts messages of the ActivityThread's mH Handler by putting itself in as that Handler's
 * mCallback, keeping the replaced callback both to chain to and to restore in unHook.
 * handleMessage first lets the install listener consume a message, then picks a handler by message
 * code. It rewrites stub activity launches, from either the launch message or an
 * execute-transaction message, to the target activity whose intent and ActivityInfo travel as
 * extras on the stub intent. It swaps plugin service names on create and restores them on stop,
 * and renames receivers that are not stub components to ProtectReceiver. The three service maps
 * carry state from create to stop. Messages that are not consumed go on to the original callback.
 */
package com.ralrino;

import android.app.servertransaction.ActivityLifecycleItem;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.ClientTransactionItem;
import android.app.servertransaction.LaunchActivityItem;
import android.app.servertransaction.ResumeActivityItem;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.ViewRootImpl;

import com.bytedance.mira.compat.o.ActivityConfigCallbackProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiraHandlerCallback implements Handler.Callback, HookInstaller {
    private static final String TAG = "MiraHandlerCallback";
    private static final int LAUNCH_ACTIVITY = 100;
    private static final int RECEIVER = 113;
    private static final int CREATE_SERVICE = 114;
    private static final int STOP_SERVICE = 116;
    private static final int IGNORED_MESSAGE = 134;
    private static final int EXECUTE_TRANSACTION = 159;
    /**
     * The callback replaced at install time; handleMessage delegates to it and unHook writes it
     * back. It stays null if mH had no callback.
     */
    private Handler.Callback originalCallback;

    @Override
    public void onHookInstall() {
        // The instanceof guard makes a repeated install a no-op, so an instance never records
        // another MiraHandlerCallback as its original and chains to it.
        try {
            Object activityThread = ActivityThreadHelper.currentActivityThread();
            // 查找ActivityThread的mH！
            Handler mH = (Handler) ReflectUtils.readField(activityThread, "mH");
            // 获取Handler的mCallback成员变量！
            Handler.Callback originCallback = (Handler.Callback) ReflectUtils.readField(mH, "mCallback");
            // 先保存ActivityThread中原始的mCallback
            if (!(originCallback instanceof MiraHandlerCallback)) {
                originalCallback = originCallback;
                // 然后将自己实现的HandlerCallback对象放入ActivityThread的mCallback变量中
                ReflectUtils.writeField(mH, "mCallback", this);
                MiraLog.w("mira/init", "MiraHandlerCallback.hook");
            }
        } catch (Exception e) {
            MiraLog.e("mira/init", "MiraHandlerCallback hook failed.", e);
        }
    }

    // 实现Handler.Callback的接口，用于在handler的dispatchMessage方法中调用
    @Override
    public boolean handleMessage(Message message) {
        MiraLog.d("mira", "MiraHandlerCallback handleMessage, msg = " + (message != null ? message.what : null));
        InstallListener installListener = MiraManager.getInstance().getInstallListener();
        // A listener that returns true consumes the message: neither the handling below nor the
        // original callback sees it.
        if (null != installListener) {
            if (installListener.onMessage(message)) {
                return true;
            }
        }
        // Launch messages return here without reaching the original callback; the false result
        // lets the Handler itself carry out the launch with the rewritten record.
        if (message.what == LAUNCH_ACTIVITY) {
            return handleLaunchPluginActivity(message);
        } else if (message.what == EXECUTE_TRANSACTION) {
            if (message.obj instanceof ClientTransaction) {
                handleExecuteTransaction((ClientTransaction) message.obj);
            }
        } else if (message.what == CREATE_SERVICE) {
            if (message.obj != null) {
                handleCreateService(message.obj);
            }
        } else if (message.what == STOP_SERVICE) {
            handleStopService(message.obj);
        } else if (message.what == RECEIVER) {
            if (message.obj != null) {
                protectByDefaultReceiver(message.obj);
            }
        } else if (message.what == IGNORED_MESSAGE) {
            // Returning true stops the Handler from processing this message at all.
            return true;
        }
        // The other handled codes fall through to here after their objects were rewritten in
        // place, so the original callback, and then the Handler, see the altered data.
        if (this.originalCallback != null) {
            return this.originalCallback.handleMessage(message);
        }
        return false;
    }

    /**
     * The message object is the launch record, whose stub intent carries three parcelable extras.
     * When both the target intent and its ActivityInfo are present, the plugin app is launched
     * first. The target is then pointed at the host package name that PluginResolver maps for it,
     * and the target intent and info are written into the record, so the framework builds the
     * target class instead of the stub. Always returns false.
     */
    private boolean handleLaunchPluginActivity(Message message) {
        Intent raw = null;
        try {
            Object obj = message.obj;
            raw = (Intent) ReflectUtils.readField(obj, "intent");
            // The extras class loader is set before any extra is read, so that the parcelled
            // Intent and ActivityInfo unparcel with this class's loader.
            raw.setExtrasClassLoader(getClass().getClassLoader());
            Intent target = raw.getParcelableExtra("target_intent");
            ActivityInfo targetInfo = raw.getParcelableExtra("target_activityinfo");
            ActivityInfo stubInfo = raw.getParcelableExtra("stub_activityinfo");
            if (target != null && targetInfo != null) {
                // 启动target activity之前需要首先启动target app
                MiraLog.d("mira/activity", "MiraHandlerCallback handleLaunchPluginActivity, then launchPluginApp applicationInfo = " + targetInfo.applicationInfo);
                PluginLoader.launchPluginApp(targetInfo.applicationInfo, targetInfo);
                target.setClassName(PluginResolver.getHostPackageName(targetInfo.packageName), targetInfo.name);
                // 将启动的stubActivity替换为target activity
                ReflectUtils.writeField(obj, "intent", target);
                ReflectUtils.writeField(obj, "activityInfo", targetInfo);
                MiraLog.w("mira/activity", "MiraHandlerCallback handleLaunchPluginActivity, " + String.format("Target[%s] <<< Stub[%s]", targetInfo.name, stubInfo.name));
            }
            // 代理configCallback
            if (AndroidPlatform.shouldProxyConfigCallback()) {
                try {
                    // 设置configCallback的代理
                    ViewRootImpl.ActivityConfigCallback originalConfigCallback = (ViewRootImpl.ActivityConfigCallback) ReflectUtils.readField(obj, "configCallback");
                    ReflectUtils.writeField(obj, "configCallback", new ActivityConfigCallbackProxy(originalConfigCallback));
                    MiraLog.i("mira/activity", "MiraHandlerCallback hook replace ViewRootImpl.ActivityConfigCallback");
                } catch (Exception e) {
                    MiraLog.e("mira/activity", "MiraHandlerCallback hook replace ViewRootImpl.ActivityConfigCallback failed.", e);
                }
            }
        } catch (Exception e) {
            MiraLog.e("mira/activity", "MiraHandlerCallback handleLaunchPluginActivity failed.", e);
            // On BadParcelableException the extras that could not be unparcelled are dropped by
            // clearing the bundle's mParcelledData by reflection; if that fails, all extras are
            // replaced by an empty Bundle.
            if (raw != null && (e instanceof BadParcelableException)) {
                try {
                    ReflectUtils.writeField(ReflectUtils.readField(raw, "mExtras"), "mParcelledData", null);
                } catch (Throwable e2) {
                    raw.replaceExtras(new Bundle());
                }
            }
        }
        return false;
    }

    /**
     * Only a transaction whose lifecycle request is a ResumeActivityItem and whose first callback
     * is a LaunchActivityItem is rewritten, with the same stub-to-target swap as the launch
     * message but applied to the item's mIntent and mInfo fields. The methods and fields are
     * looked up by reflection, and if any is missing the method returns without changes.
     */
    private void handleExecuteTransaction(ClientTransaction clientTransaction) {
        try {
            Method getLifecycleStateRequest = PluginInstaller.findMethod(ClientTransaction.class, "getLifecycleStateRequest");
            if (getLifecycleStateRequest == null) {
                MiraLog.w("mira/activity", "MiraHandlerCallback hook ClientTransaction.getLifecycleStateRequest() failed.");
                return;
            }
            ActivityLifecycleItem lifecycleItem = (ActivityLifecycleItem) getLifecycleStateRequest.invoke(clientTransaction);
            if (lifecycleItem instanceof ResumeActivityItem) {
                Method getCallbacks = PluginInstaller.findMethod(ClientTransaction.class, "getCallbacks");
                if (getCallbacks == null) {
                    MiraLog.w("mira/activity", "MiraHandlerCallback hook ClientTransaction.getCallbacks() failed.");
                    return;
                }
                List<ClientTransactionItem> pendingActivityResultList = (List<ClientTransactionItem>) getCallbacks.invoke(clientTransaction);
                // An empty callback list holds no launch item, so there is nothing to rewrite.
                if (pendingActivityResultList.size() == 0) {
                    MiraLog.d("mira/activity", "MiraHandlerCallback clientTransaction.getCallbacks() = 0");
                    return;
                }
                // Only the first callback is examined.
                ClientTransactionItem clientTransactionItem = pendingActivityResultList.get(0);
                if (clientTransactionItem instanceof LaunchActivityItem) {
                    Field mIntent = PluginInstaller.findField(LaunchActivityItem.class, "mIntent");
                    Field mInfo = PluginInstaller.findField(LaunchActivityItem.class, "mInfo");
                    if (mIntent == null || mInfo == null) {
                        return;
                    }
                    Intent intent = (Intent) mIntent.get(clientTransactionItem);
                    intent.setExtrasClassLoader(getClass().getClassLoader());
                    intent.getComponent();
                    Intent raw = intent;
                    Intent intent2 = raw.getParcelableExtra("target_intent");
                    ActivityInfo targetInfo = raw.getParcelableExtra("target_activityinfo");
                    ActivityInfo stubInfo = raw.getParcelableExtra("stub_activityinfo");
                    if (intent2 != null && targetInfo != null) {
                        MiraLog.d("mira/activity", "MiraHandlerCallback handleExecuteTransaction, then launchPluginApp applicationInfo = " + targetInfo.applicationInfo);
                        PluginLoader.launchPluginApp(targetInfo.applicationInfo, targetInfo);
                        intent2.setClassName(PluginResolver.getHostPackageName(targetInfo.packageName), targetInfo.name);
                        mIntent.set(clientTransactionItem, intent2);
                        mInfo.set(clientTransactionItem, targetInfo);
                        MiraLog.w("mira/activity", "MiraHandlerCallback handleExecuteTransaction, " + String.format("Target[%s] <<< Stub[%s]", targetInfo.name, stubInfo.name));
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught so that a reflection failure never leaves handleMessage; the
            // message is still forwarded.
            MiraLog.e("mira/activity", "MiraHandlerCallback handleExecuteTransaction failed.", e);
        }
    }

    /**
     * The first two maps are keyed by stub service name and the third maps a service token to that
     * name. They are filled on create and emptied on stop for the same token.
     */
    private Map<String, ServiceInfo> targetServiceInfos = new HashMap<>();
    private Map<String, ServiceInfo> stubServiceInfos = new HashMap<>();
    private Map<IBinder, String> serviceNameByToken = new HashMap<>();

    /**
     * The data object is the create-service record, read for its info and token fields. The
     * ServiceInfo is changed in place: its name becomes the target class name, so the service that
     * gets created is the target.
     */
    private void handleCreateService(Object data) {
        try {
            Object binding = data;
            ServiceInfo raw = (ServiceInfo) ReflectUtils.readField(binding, "info");
            IBinder token = (IBinder) ReflectUtils.readField(binding, "token");
            if (raw != null && ServiceInfoHelper.isPluginService(raw)) {
                ServiceInfo targetInfo = ServiceInfoHelper.getTargetServiceInfo(raw);
                if (targetInfo != null) {
                    // 记录下stub和target的ServiceInfo，用于停止service的时候还原
                    if (!targetServiceInfos.containsKey(raw.name)) {
                        targetServiceInfos.put(raw.name, targetInfo);
                    }
                    if (!stubServiceInfos.containsKey(raw.name)) {
                        // 保存stub ServiceInfo的副本
                        stubServiceInfos.put(raw.name, new ServiceInfo(raw));
                    }
                    // target类尚未加载时先启动target app
                    boolean installed = true;
                    // Class.forName is used as a probe: the plugin app is launched only when the
                    // target class cannot yet be loaded.
                    try {
                        Class.forName(targetInfo.name);
                    } catch (ClassNotFoundException e) {
                        installed = false;
                        MiraLog.w("mira/service", "MiraHandlerCallback ClassNotFound" + targetInfo.name);
                    }
                    if (!installed) {
                        MiraLog.d("mira/service", "MiraHandlerCallback handleCreateService, then launchPluginApp applicationInfo = " + targetInfo.applicationInfo);
                        PluginLoader.launchPluginApp(targetInfo.applicationInfo, targetInfo);
                    }
                    // 记录此service的token，用于停止service的时候使用
                    serviceNameByToken.put(token, raw.name);
                    // 使用目标ServiceInfo进行替换
                    raw.name = targetInfo.name;
                    MiraLog.w("mira/service", "MiraHandlerCallback handleCreateService, " + String.format("Target[%s] <<< Stub[%s]", targetInfo.name, raw.name));
                }
            }
        } catch (Exception e) {
            MiraLog.e("mira/service", "MiraHandlerCallback handleCreateService failed.", e);
        }
    }

    /**
     * The token is the stop-service message object. Unknown tokens are ignored. For a known token,
     * the stub info is restored from the saved copies, and then all three entries are removed even
     * if a copy was missing, so stopping the same token twice does nothing.
     */
    private void handleStopService(Object token) {
        if (token instanceof IBinder) {
            IBinder iBinder = (IBinder) token;
            if (serviceNameByToken.containsKey(iBinder)) {
                String serviceName = serviceNameByToken.get(iBinder);
                ServiceInfo targetInfo = targetServiceInfos.get(serviceName);
                ServiceInfo stubInfo = stubServiceInfos.get(serviceName);
                if (stubInfo != null && targetInfo != null) {
                    ServiceInfoHelper.restoreServiceInfo(stubInfo, targetInfo);
                } else {
                    MiraLog.e("mira/service", "MiraHandlerCallback handleStopService stub-target is null, " + serviceName);
                }
                // 移除缓存
                targetServiceInfos.remove(serviceName);
                stubServiceInfos.remove(serviceName);
                serviceNameByToken.remove(token);
                MiraLog.i("mira/service", "MiraHandlerCallback handleStopService clear map, " + targetInfo + " <<>> " + stubInfo);
            }
        }
    }

    /**
     * The receiver object is the broadcast record. A receiver whose class name is not a stub
     * component is renamed to ProtectReceiver, and its intent's component is set to that class in
     * the same package. Only IllegalAccessException is caught here.
     */
    private void protectByDefaultReceiver(Object receiver) {
        ActivityInfo receiverInfo;
        try {
            receiverInfo = (ActivityInfo) ReflectUtils.readField(receiver, "info");
            if (receiverInfo != null && !ComponentChecker.isStubComponent(receiverInfo.name)) {
                // 将receiver设置为默认的ProtectReceiver
                receiverInfo.name = ProtectReceiver.class.getName();
                Intent rawIntent = (Intent) ReflectUtils.readField(receiver, "intent");
                if (rawIntent != null) {
                    rawIntent.setComponent(new ComponentName(rawIntent.getComponent().getPackageName(), receiverInfo.name));
                }
                MiraLog.i("mira/receiver", "MiraHandlerCallback protectByDefaultReceiver, receiverInfo = " + receiverInfo);
            }
        } catch (IllegalAccessException e) {
            MiraLog.e("mira/receiver", "MiraHandlerCallback protectByDefaultReceiver failed.", e);
        }
    }

    /**
     * Reads the callback that is currently installed rather than using this instance. If that
     * callback is any MiraHandlerCallback, its stored original is written back. If some other
     * callback has been placed over it, nothing changes.
     */
    public void unHook() {
        try {
            Object activityThread = ActivityThreadHelper.currentActivityThread();
            // 查找ActivityThread的mH！
            Handler mH = (Handler) ReflectUtils.readField(activityThread, "mH");
            // 获取Handler的mCallback成员变量！
            final Handler.Callback callback = (Handler.Callback) ReflectUtils.readField(mH, "mCallback");
            if (callback instanceof MiraHandlerCallback) {
                MiraLog.w("mira/unhook", "MiraHandlerCallbackHandlerCallback unhook start");
                // 将原始的mCallback还原到ActivityThread的mH中
                ReflectUtils.writeField(mH, "mCallback", ((MiraHandlerCallback) callback).originalCallback);
                MiraLog.w("mira/unhook", "MiraHandlerCallbackHandlerCallback unhook success");
            }
        } catch (Exception e) {
            MiraLog.e("mira/unhook", "MiraHandlerCallback hook failed.", e);
        }
    }
}
