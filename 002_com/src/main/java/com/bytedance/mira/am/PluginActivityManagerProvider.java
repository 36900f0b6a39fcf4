/*
 * Hands out stub activities, services and providers that the host package declares, and tracks
 * which stub processes are in use, through the binder that onBind returns. onCreate starts init on
 * a pooled thread. init scans the package manager for stub components whose names match fixed
 * patterns and files each under its process name in mSpareProcesses. Every resolve and attach call
 * first blocks in waitFor until that scan is done. A resolve prefers an alias or the component's
 * own process, then falls back to busy records, then spare ones, and a spare record that is chosen
 * moves to mBusyProcesses. Attach, lifecycle and death callbacks keep the running-component
 * bookkeeping current, return dead processes to spare and switch KeepAlive on and off, while idle
 * busy processes get a delayed kill on mHandler that a later resolve can cancel.
 */
package com.bytedance.mira.am;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralrino.BinderProvider;
import com.ralrino.HostContext;
import com.ralrino.PluginActivityManager;
import com.ralrino.PluginCallback;
import com.ralrino.PluginLog;
import com.ralrino.ProcessRecord;
import com.ralrino.ThreadPools2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A content provider whose binder is the shared allocation service. The tables below are changed
 * mostly by the inner binder while it holds its own monitor.
 */
public class PluginActivityManagerProvider extends BinderProvider {

    private static final String TAG = "PluginActivityManagerProvider";

    /**
     * Records for stub processes with no claimed work, keyed by process name. Being a TreeMap, its
     * fallback scans in the resolve methods try process names in ascending order.
     */
    final TreeMap<String, ProcessRecord> mSpareProcesses = new TreeMap();
    /**
     * Records for stub processes handed to a component or attached. A record leaves one map and
     * enters the other under the same key.
     */
    final TreeMap<String, ProcessRecord> mBusyProcesses = new TreeMap();
    /**
     * Aliases and shared groups registered through addPluginAlias and setPluginWhitelist, read
     * when a stub process is chosen.
     */
    final ProcessMap mProcessMap = new ProcessMap();

    /**
     * Monitor that init notifies and waitFor waits on once the stub scan has finished.
     */
    final Object mWaitLock = new Object();
    /**
     * Turns true only at the end of init. waitFor reads it without the lock as a fast path.
     */
    AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Bit position that splits a message what into a type in the top bits and a pid in the low 24
     * bits.
     */
    private static final int SHIFT = 24;
    private static final int MESSAGE_KILL_PROCESS = 1;
    /**
     * 30 000 ms, so an idle stub process gets thirty seconds before it is killed.
     */
    private static final int KILL_PROCESS_DELAY = 30 * 1000;

    /**
     * Decodes the delayed kill messages posted by doGc. Each message carries both the type and the
     * pid in what.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Example: pid 12345 is posted as what = (1 << 24) | 12345 = 16789561, and shifting
            // that right by 24 gives 1. A pid must stay below 2^24 = 16777216 for the type to
            // decode as 1.
            int typeHoriginal = msg.what >>> SHIFT;
            switch (typeHoriginal) {
                case MESSAGE_KILL_PROCESS:
                    // Clearing bit 24 recovers the pid, so 16789561 gives 12345 in the example. A
                    // zero or negative result is ignored.
                    int pid = msg.what & (~(MESSAGE_KILL_PROCESS << SHIFT));
                    if (pid > 0) {
                        try {
                            // The kill is skipped on devices whose brand, lowercased, equals the
                            // string compared here. Any exception from the kill is dropped.
                            if (!Build.BRAND.toLowerCase().equals("oppo")) {
                                Process.killProcess(pid);
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Stores the provider context as the app context if none is set yet. It then runs the stub
     * scan on a pooled thread, so onCreate returns before the tables are filled and binder calls
     * wait in waitFor.
     */
    @Override
    public boolean onCreate() {
        if (HostContext.getAppContext() == null) {
            HostContext.setAppContext(getContext());
        }
        ThreadPools2.cachedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
        PluginLog.d("mira/init", TAG + " onCreate");
        return super.onCreate();
    }

    /**
     * Fills mSpareProcesses from the manifest. Stub activities and services are those answering
     * the stub action and category inside this package. Providers are all of this package's
     * providers, filtered by authority pattern or description string. Each match goes into the
     * record for its processName, which is created on first sight. A class name already present
     * keeps its first info. The method ends by setting mInited and waking every waiter.
     */
    private void init() {
        final String action = "com.intent.action.ACTION_STUB_PLUGIN";
        final String category = "com.intent.category.PLUGIN_DEFAULT";
        // The dots are not escaped, so they match any character. Exactly one digit follows the p,
        // so a name like com.bytedance.mira.stub.p3.StubFooActivity2 matches. The trailing number
        // is optional.
        final String regexActivity = "\\bcom.bytedance.mira.stub.p[0-9].Stub\\S+Activity[0-9]*\\b";
        // Unlike the activity pattern, several digits may follow the p, and the trailing number is
        // required, as in com.bytedance.mira.stub.p12.StubService3.
        final String regexService = "\\bcom.bytedance.mira.stub.p[0-9]+.StubService[0-9]+\\b";

        Intent activityIntent = new Intent();
        activityIntent.setAction(action);
        activityIntent.addCategory(category);
        activityIntent.setPackage(getContext().getPackageName());
        // Filtered with setPackage, so only this package's own components are returned.
        List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(activityIntent, 0);
        if (list != null && list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                ActivityInfo info = resolveInfo.activityInfo;
                // Resolved activities whose class name does not fit the pattern are ignored even
                // though they answer the intent.
                if (info.name.matches(regexActivity)) {
                    ProcessRecord processInfo = mSpareProcesses.get(info.processName);
                    if (processInfo == null) {
                        processInfo = new ProcessRecord(info.processName);
                        mSpareProcesses.put(info.processName, processInfo);
                    }

                    // The first ActivityInfo seen for a class name wins, and duplicates from the
                    // query are dropped.
                    if (!processInfo.stubActivities.containsKey(info.name)) {
                        processInfo.stubActivities.put(info.name, info);
                    }
                }
            }
        }

        // The activity intent is reused, so stub services must declare the same action and
        // category.
        List<ResolveInfo> serviceResolveInfos = getContext().getPackageManager().queryIntentServices(activityIntent, 0);
        if (serviceResolveInfos != null && serviceResolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : serviceResolveInfos) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo.name.matches(regexService)) {
                    ProcessRecord processInfo = mSpareProcesses.get(serviceInfo.processName);
                    if (processInfo == null) {
                        processInfo = new ProcessRecord(serviceInfo.processName);
                        mSpareProcesses.put(serviceInfo.processName, processInfo);
                    }

                    if (!processInfo.stubServices.containsKey(serviceInfo.name)) {
                        processInfo.stubServices.put(serviceInfo.name, serviceInfo);
                    }
                }
            }
        }

        try {
            // Providers cannot be found through an intent, so every provider declared by this
            // package is listed and then filtered.
            ProviderInfo[] providerInfos = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providerInfos != null && providerInfos.length > 0) {
                // The authority must be this package name, then .stub., then one word of letters,
                // digits or underscores, then STUB_AUTHORITY.
                final String regexProvider = getContext().getPackageName() + ".stub.[_a-zA-Z0-9]+.STUB_AUTHORITY";
                final String tagStubName = "com.bytedance.mira.stub.StubContentProvider";
                for (ProviderInfo providerInfo : providerInfos) {
                    // Either test selects a provider. A descriptionRes of 0 means no description,
                    // so the string lookup is skipped.
                    if ((providerInfo.authority != null && providerInfo.authority.matches(regexProvider))
                            || (providerInfo.descriptionRes != 0 && TextUtils.equals(getContext().getString(providerInfo.descriptionRes), tagStubName))) {
                        ProcessRecord processInfo = mSpareProcesses.get(providerInfo.processName);
                        if (processInfo == null) {
                            processInfo = new ProcessRecord(providerInfo.processName);
                            mSpareProcesses.put(providerInfo.processName, processInfo);
                        }

                        if (!processInfo.stubProviders.containsKey(providerInfo.name)) {
                            processInfo.stubProviders.put(providerInfo.name, providerInfo);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves no providers registered, but mInited is still set below, so
            // waiters are released.
            PluginLog.e("mira/init", TAG + " init StubProvider failed.", e);
        }

        // Set before notifyAll. waitFor checks it again while holding mWaitLock, so a waiter
        // cannot miss this wake-up.
        mInited.set(true);
        PluginLog.d("mira/init", TAG + " init, mSpareProcesses : " + mSpareProcesses.size());

        synchronized (mWaitLock) {
            mWaitLock.notifyAll();
        }
    }

    /**
     * Blocks the calling binder thread until init has finished and returns at once when mInited is
     * already true. An interrupt ends the wait early after logging, and the caller then goes on
     * with whatever the tables hold.
     */
    private void waitFor() {
        if (!mInited.get()) {
            synchronized (mWaitLock) {
                try {
                    // re-check under the lock so a notify sent before waiting is not missed
                    while (!mInited.get()) {
                        mWaitLock.wait();
                    }
                } catch (InterruptedException e) {
                    PluginLog.e("mira/pam", TAG + " waitFor failed.", e);
                }
            }
        }
    }

    /**
     * One binder for all callers, so that its synchronized methods and binderDied share one lock.
     */
    private PluginAMBinder mBinder;

    @Override
    public synchronized IBinder onBind() {
        if (mBinder == null) {
            mBinder = new PluginAMBinder();
        }
        return mBinder;
    }

    /**
     * Implements the remote interface. Its synchronized methods lock on this one instance, which
     * also orders them with ProcessDeathRecipient.binderDied.
     */
    public class PluginAMBinder extends PluginActivityManager.Stub {

        private static final String TAG = "PluginAMBinder";

        private PluginAMBinder() {
        }

        @Override
        public synchronized boolean isActivityInstalled(ActivityInfo info) {
            for (ProcessRecord processRecord : mBusyProcesses.values()) {
                if (processRecord.stubActivities.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubActivity, " + info.name + "=true");
                    return true;
                }
            }

            for (ProcessRecord processRecord : mSpareProcesses.values()) {
                if (processRecord.stubActivities.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubActivity, " + info.name + "=true");
                    return true;
                }
            }
            PluginLog.d("mira/pam", TAG + " isStubActivity, " + info.name + "=false");
            return false;
        }

        @Override
        public synchronized boolean isServiceInstalled(ServiceInfo info) {
            for (ProcessRecord processRecord : mBusyProcesses.values()) {
                if (processRecord.stubServices.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubService, " + info.name + "=true");
                    return true;
                }
            }

            for (ProcessRecord processRecord : mSpareProcesses.values()) {
                if (processRecord.stubServices.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubService, " + info.name + "=true");
                    return true;
                }
            }
            PluginLog.d("mira/pam", TAG + " isStubService, " + info.name + "=false");
            return false;
        }

        @Override
        public boolean isReceiverInstalled(ActivityInfo info) {
            for (ProcessRecord processRecord : mBusyProcesses.values()) {
                if (processRecord.stubReceivers.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubReceiver, " + info.name + "=true");
                    return true;
                }
            }

            for (ProcessRecord processRecord : mSpareProcesses.values()) {
                if (processRecord.stubReceivers.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubReceiver, " + info.name + "=true");
                    return true;
                }
            }
            PluginLog.d("mira/pam", TAG + " isStubReceiver, " + info.name + "=false");
            return false;
        }

        @Override
        public boolean isProviderInstalled(ProviderInfo info) {
            for (ProcessRecord processRecord : mBusyProcesses.values()) {
                if (processRecord.stubProviders.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubProvider, " + info.name + "=true");
                    return true;
                }
            }

            for (ProcessRecord processRecord : mSpareProcesses.values()) {
                if (processRecord.stubProviders.get(info.name) != null) {
                    PluginLog.d("mira/pam", TAG + " isStubProvider, " + info.name + "=true");
                    return true;
                }
            }
            PluginLog.d("mira/pam", TAG + " isStubProvider, " + info.name + "=false");
            return false;
        }

        @Override
        public void addPluginAlias(String targetProcess, String stubProcess) {
            mProcessMap.addStubMapping(targetProcess, stubProcess);
            PluginLog.d("mira/pam", TAG + " runInStubProcess, targetProcess = " + targetProcess + ", stubProcess = " + stubProcess);
        }

        @Override
        public void setPluginWhitelist(List<String> shareList) {
            PluginLog.d("mira/pam", TAG + " shareStubProcess");
            mProcessMap.addSharedGroup(shareList);
        }

        @Override
        public synchronized ActivityInfo resolveActivity(ActivityInfo intent) {
            PluginActivityManagerProvider.this.waitFor();
            scheduleGc();
            ensureStubProcessAlive();

            // 优先匹配之前运行过插件或占位的进程
            String stubProcess = mProcessMap.getStubProcess(intent.processName);
            // With no alias, the component's declared process name is itself tried as a stub
            // process key.
            if (TextUtils.isEmpty(stubProcess)) {
                stubProcess = intent.processName;
            }

            ProcessRecord processRecord;
            if (!TextUtils.isEmpty(stubProcess)) {
                if ((processRecord = mBusyProcesses.get(stubProcess)) != null) {
                    ActivityInfo stubInfo = processRecord.selectStubActivity(intent);
                    if (stubInfo != null) {
                        // Reusing a busy process cancels its pending kill. The what must equal the
                        // one doGc posted, which is built from the same state field.
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | processRecord.state);
                        PluginLog.d("mira/pam", TAG + " selectStubActivity from mBusyProcesses, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }

                if ((processRecord = mSpareProcesses.get(stubProcess)) != null) {
                    // The selection result is returned as it is, null included, and the record
                    // moves to busy either way.
                    ActivityInfo stubInfo = processRecord.selectStubActivity(intent);

                    // Any running instance of the spare process is killed before reuse, so the
                    // stub starts in a fresh process.
                    ensureStubProcessDied(processRecord);
                    mSpareProcesses.remove(processRecord.processName);
                    mBusyProcesses.put(processRecord.processName, processRecord);

                    PluginLog.d("mira/pam", TAG + " selectStubActivity from mSpareProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }

            // Falls back to any busy process whose record accepts this component under the current
            // aliases and shared groups. A busy record whose selection returns null is passed
            // over.
            for (ProcessRecord value : mBusyProcesses.values()) {
                if (value.canRunComponent(intent, mProcessMap)) {
                    ActivityInfo stubInfo = value.selectStubActivity(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | value.state);
                        PluginLog.d("mira/pam", TAG + " selectStubActivity from mBusyProcesses canRunHere, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }
            }

            // An explicit iterator lets the chosen spare record be removed during the scan.
            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = mSpareProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                ProcessRecord value = iterator.next().getValue();
                if (value.canRunComponent(intent, mProcessMap)) {
                    ActivityInfo stubInfo = value.selectStubActivity(intent);
                    ensureStubProcessDied(value);
                    iterator.remove();
                    mBusyProcesses.put(value.processName, value);
                    PluginLog.d("mira/pam", TAG + " selectStubActivity from mSpareProcesses to mBusyProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }
            PluginLog.d("mira/pam", TAG + " selectStubActivity null, " + intent);
            return null;
        }

        @Override
        public synchronized ActivityInfo getTargetActivityInfo(ActivityInfo intent) {
            PluginActivityManagerProvider.this.waitFor();
            scheduleGc();
            ensureStubProcessAlive();

            // 优先匹配之前运行过插件或占位的进程
            String stubProcess = mProcessMap.getStubProcess(intent.processName);
            if (TextUtils.isEmpty(stubProcess)) {
                stubProcess = intent.processName;
            }

            ProcessRecord processRecord;
            if (!TextUtils.isEmpty(stubProcess)) {
                if ((processRecord = mBusyProcesses.get(stubProcess)) != null) {
                    ActivityInfo stubInfo = processRecord.selectStubReceiver(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | processRecord.state);
                        PluginLog.d("mira/pam", TAG + " selectStubReceiver from mBusyStubProcesses, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }

                if ((processRecord = mSpareProcesses.get(stubProcess)) != null) {
                    ActivityInfo stubInfo = processRecord.selectStubReceiver(intent);

                    ensureStubProcessDied(processRecord);
                    mSpareProcesses.remove(processRecord.processName);
                    mBusyProcesses.put(processRecord.processName, processRecord);

                    PluginLog.d("mira/pam", TAG + " selectStubReceiver from mSpareProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }

            for (ProcessRecord value : mBusyProcesses.values()) {
                if (value.canRunComponent(intent, mProcessMap)) {
                    ActivityInfo stubInfo = value.selectStubReceiver(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | value.state);
                        PluginLog.d("mira/pam", TAG + " selectStubReceiver from mBusyProcesses canRunHere, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }
            }

            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = mSpareProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                ProcessRecord value = iterator.next().getValue();
                if (value.canRunComponent(intent, mProcessMap)) {
                    ActivityInfo stubInfo = value.selectStubReceiver(intent);
                    ensureStubProcessDied(value);
                    iterator.remove();
                    mBusyProcesses.put(value.processName, value);
                    PluginLog.d("mira/pam", TAG + " selectStubReceiver from mSpareProcesses to mBusyProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }
            PluginLog.d("mira/pam", TAG + " selectStubReceiver null, " + intent);
            return null;
        }

        @Override
        public synchronized ServiceInfo resolveService(ServiceInfo intent) {
            PluginActivityManagerProvider.this.waitFor();
            scheduleGc();
            ensureStubProcessAlive();

            // 优先匹配之前运行过插件或占位的进程
            String stubProcess = mProcessMap.getStubProcess(intent.processName);
            if (TextUtils.isEmpty(stubProcess)) {
                stubProcess = intent.processName;
            }

            ProcessRecord processRecord;
            if (!TextUtils.isEmpty(stubProcess)) {
                if ((processRecord = mBusyProcesses.get(stubProcess)) != null) {
                    ServiceInfo stubInfo = processRecord.selectStubService(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | processRecord.state);
                        PluginLog.d("mira/pam", TAG + " selectStubService from mBusyProcesses, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }

                if ((processRecord = mSpareProcesses.get(stubProcess)) != null) {
                    ServiceInfo stubInfo = processRecord.selectStubService(intent);
                    ensureStubProcessDied(processRecord);

                    mSpareProcesses.remove(processRecord.processName);
                    mBusyProcesses.put(processRecord.processName, processRecord);

                    PluginLog.d("mira/pam", TAG + " selectStubService from mSpareProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }

            for (ProcessRecord value : mBusyProcesses.values()) {
                if (value.canRunComponent(intent, mProcessMap)) {
                    ServiceInfo stubInfo = value.selectStubService(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | value.state);
                        PluginLog.d("mira/pam", TAG + " selectStubService from mBusyProcesses canRunHere, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }
            }

            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = mSpareProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                ProcessRecord value = iterator.next().getValue();
                if (value.canRunComponent(intent, mProcessMap)) {
                    ServiceInfo stubInfo = value.selectStubService(intent);
                    ensureStubProcessDied(value);
                    iterator.remove();
                    mBusyProcesses.put(value.processName, value);
                    PluginLog.d("mira/pam", TAG + " selectStubService from mSpareProcesses to mBusyProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }
            PluginLog.d("mira/pam", TAG + " selectStubService null, " + intent);
            return null;
        }

        @Override
        public synchronized ProviderInfo resolveProvider(ProviderInfo intent) {
            PluginActivityManagerProvider.this.waitFor();
            scheduleGc();
            ensureStubProcessAlive();

            // 优先匹配之前运行过插件或占位的进程
            String stubProcess = mProcessMap.getStubProcess(intent.processName);
            if (TextUtils.isEmpty(stubProcess)) {
                stubProcess = intent.processName;
            }

            ProcessRecord processRecord;
            if (!TextUtils.isEmpty(stubProcess)) {
                if ((processRecord = mBusyProcesses.get(stubProcess)) != null) {
                    ProviderInfo stubInfo = processRecord.selectStubProvider(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | processRecord.state);
                        PluginLog.d("mira/pam", TAG + " selectStubProvider from mBusyProcesses, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }

                if ((processRecord = mSpareProcesses.get(stubProcess)) != null) {
                    ProviderInfo stubInfo = processRecord.selectStubProvider(intent);

                    ensureStubProcessDied(processRecord);
                    mSpareProcesses.remove(processRecord.processName);
                    mBusyProcesses.put(processRecord.processName, processRecord);

                    PluginLog.d("mira/pam", TAG + " selectStubProvider from mSpareProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }

            for (ProcessRecord value : mBusyProcesses.values()) {
                if (value.canRunComponent(intent, mProcessMap)) {
                    ProviderInfo stubInfo = value.selectStubProvider(intent);
                    if (stubInfo != null) {
                        mHandler.removeMessages(MESSAGE_KILL_PROCESS << SHIFT | value.state);
                        PluginLog.d("mira/pam", TAG + " selectStubProvider from mBusyProcesses canRunHere, " + intent + " <<< " + stubInfo);
                        return stubInfo;
                    }
                }
            }

            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = mSpareProcesses.entrySet().iterator();
                 iterator.hasNext(); ) {
                ProcessRecord value = iterator.next().getValue();
                if (value.canRunComponent(intent, mProcessMap)) {
                    ProviderInfo stubInfo = value.selectStubProvider(intent);

                    ensureStubProcessDied(value);
                    iterator.remove();
                    mBusyProcesses.put(value.processName, value);

                    PluginLog.d("mira/pam", TAG + " selectStubProvider from mSpareProcesses to mBusyProcesses, " + intent + " <<< " + stubInfo);
                    return stubInfo;
                }
            }

            PluginLog.d("mira/pam", TAG + " selectStubProvider null, " + intent);
            return null;
        }

        @Override
        public synchronized void attachApplication(ApplicationInfo appInfo, String processName, int pid, final PluginCallback callback) {
            PluginLog.d("mira/pam", TAG + " applicationCreated, pid = " + pid + ", " + appInfo.packageName);
            PluginActivityManagerProvider.this.waitFor();

            for (ProcessRecord value : mBusyProcesses.values()) {
                // Both conditions are needed: the package must already be in the record, and the
                // process names must match exactly.
                if (value.packageNames.contains(appInfo.packageName) && TextUtils.equals(processName, value.processName)) {
                    value.state = pid;
                    // The deathRecipient check keeps one link per record, and the provider's own
                    // process is never linked.
                    if (callback != null && pid != Process.myPid() && value.deathRecipient == null) {
                        try {
                            ProcessDeathRecipient processDeathRecipient = new ProcessDeathRecipient(callback, processName, pid);
                            callback.asBinder().linkToDeath(processDeathRecipient, 0);
                            value.deathRecipient = processDeathRecipient;

                            PluginLog.i("mira/pam", TAG + " applicationCreated, linkToDeath from busyProcess, pid = " + pid + ", " + appInfo.packageName);
                        } catch (RemoteException e) {
                            PluginLog.e("mira/pam", TAG + " applicationCreated linkToDeath failed, processRecord = " + value, e);
                        }
                    }
                    // Returns after the first match, so later busy records are not examined.
                    return;
                }
            }

            // This fallback matches by process name only. The package is not checked here.
            ProcessRecord processRecord = mSpareProcesses.get(processName);
            if (processRecord != null) {
                processRecord.state = pid;
                mSpareProcesses.remove(processName);
                mBusyProcesses.put(processRecord.processName, processRecord);

                if (callback != null && pid != Process.myPid() && processRecord.deathRecipient == null) {
                    try {
                        ProcessDeathRecipient processDeathRecipient = new ProcessDeathRecipient(callback, processName, pid);
                        callback.asBinder().linkToDeath(processDeathRecipient, 0);
                        processRecord.deathRecipient = processDeathRecipient;

                        PluginLog.i("mira/pam", TAG + " applicationCreated, linkToDeath from stubProcess, pid = " + pid + ", " + appInfo.packageName);
                    } catch (RemoteException e) {
                        PluginLog.e("mira/pam", TAG + " applicationCreated from mSpareProcesses linkToDeath failed, processRecord = " + processRecord, e);
                    }
                }
            }
        }

        @Override
        public synchronized void updateActivity(ActivityInfo targetInfo,
                                                ActivityInfo
                                                        newInfo) {
            PluginLog.d("mira/pam", TAG + " activityCreated, " + newInfo + " <<< " + targetInfo);
            ProcessRecord processRecord = mBusyProcesses.get(targetInfo.processName);
            if (processRecord != null && !processRecord.containsRunningActivity(newInfo)) {
                processRecord.putRunningActivity(targetInfo, newInfo);
            }
            if (processRecord != null && !processRecord.isHostProcess) {
                KeepAlive.start();
            }
        }

        @Override
        public synchronized void startActivity(ActivityInfo info,
                                               ActivityInfo
                                                       newInfo, Intent childIntent) {
            PluginLog.d("mira/pam", TAG + " activityOnNewIntent, " + newInfo.name);
        }

        @Override
        public synchronized void stopActivity(ActivityInfo targetInfo,
                                              ActivityInfo
                                                      newInfo) {
            PluginLog.d("mira/pam", TAG + " activityDestroy, " + newInfo + " <<< " + targetInfo);
            ProcessRecord processRecord = mBusyProcesses.get(targetInfo.processName);
            if (processRecord != null) {
                processRecord.removeRunningActivity(targetInfo, newInfo);
            }
            int count = 0;
            for (ProcessRecord record : mBusyProcesses.values()) {
                if (!record.isHostProcess) {
                    count += record.runningActivities.size();
                }
            }
            if (count == 0) {
                KeepAlive.stop();
            }

            scheduleGc();
        }

        @Override
        public synchronized void updateService(ServiceInfo info, ServiceInfo
                newInfo) {
            PluginLog.d("mira/pam", TAG + " serviceCreated, " + newInfo + " <<< " + info);
            ProcessRecord processRecord = mBusyProcesses.get(info.processName);
            if (processRecord != null && !processRecord.containsService(newInfo)) {
                processRecord.recordService(info, newInfo);
            }
        }

        @Override
        public synchronized void stopService2(ServiceInfo targetInfo,
                                              ServiceInfo
                                                      newInfo) {
            PluginLog.d("mira/pam", TAG + " serviceDestroy, " + newInfo + " <<< " + targetInfo);
            ProcessRecord processRecord = mBusyProcesses.get(targetInfo.processName);
            if (processRecord != null) {
                processRecord.removeService(targetInfo, newInfo);
            }

            scheduleGc();
        }

        @Override
        public synchronized void updateProvider(ProviderInfo targetInfo, ProviderInfo newInfo) {
            PluginLog.d("mira/pam", TAG + " providerCreated, " + newInfo + " <<< " + targetInfo);
        }

        @Override
        public synchronized void swapActivity(ActivityInfo targetInfo,
                                              ActivityInfo
                                                      newInfo) {
            PluginLog.d("mira/pam", TAG + " receiverFinished, " + newInfo + " <<< " + targetInfo);
            ProcessRecord processRecord = mBusyProcesses.get(targetInfo.processName);
            if (processRecord != null) {
                processRecord.removeReceiver(targetInfo, newInfo);
            }

            scheduleGc();
        }

        @Override
        public synchronized ServiceInfo getServiceInfo(ServiceInfo serviceInfo) {
            ProcessRecord processRecord = mBusyProcesses.get(serviceInfo.processName);
            if (null != processRecord && processRecord.serviceTargets.containsKey(serviceInfo.name)) {
                List<ServiceInfo> list = processRecord.serviceTargets.get(serviceInfo.name);
                if (list != null && list.size() > 0) {
                    PluginLog.i("mira/pam", TAG + " getTargetService, " + serviceInfo + " >>> " + list.get(0));
                    return list.get(0);
                }
            }

            PluginLog.i("mira/pam", TAG + " getTargetService, " + serviceInfo + " >>> null");
            return null;
        }

        /**
         * Checks busy record names against the running process names. Each busy record whose
         * process is not listed is reset and returned to spare under the same key. KeepAlive stops
         * once the last busy record has left.
         */
        private void ensureStubProcessAlive() {
            PluginLog.d("mira/pam", TAG + " ensureStubProcessAlive");
            // With no busy records there is nothing to check, so the system query is skipped.
            if (mBusyProcesses.isEmpty()) {
                return;
            }

            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return;
            }

            Set<String> processNames = new HashSet<>();
            List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (RunningAppProcessInfo processInfo : processInfos) {
                processNames.add(processInfo.processName);
            }

            for (Iterator<Map.Entry<String, ProcessRecord>> iterator = mBusyProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, ProcessRecord> entry = iterator.next();
                if (!processNames.contains(entry.getKey())) {
                    ProcessRecord value = entry.getValue();
                    value.reset();
                    iterator.remove();
                    mSpareProcesses.put(entry.getKey(), value);

                    if (mBusyProcesses.size() == 0) {
                        KeepAlive.stop();
                    }
                }
            }
        }

        /**
         * Kills every running process whose name equals the record's, unless the record is the
         * host process. It pauses 50 ms after each kill. The brand check and the dropped
         * exceptions work as in the handler.
         */
        private void ensureStubProcessDied(ProcessRecord processRecord) {
            PluginLog.d("mira/pam", TAG + " ensureStubProcessDied");
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am || processRecord.isHostProcess) {
                return;
            }

            List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (RunningAppProcessInfo processInfo : processInfos) {
                if (TextUtils.equals(processInfo.processName, processRecord.processName)) {
                    try {
                        if (!Build.BRAND.toLowerCase().equals("oppo")) {
                            Process.killProcess(processInfo.pid);
                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        private void scheduleGc() {
            // Keeps only running processes that share this uid, are named as busy keys and are not
            // this process. doGc then runs on those whose importance is gone, empty, background or
            // service, while foreground and visible ones are left alone.
            PluginLog.d("mira/pam", TAG + " scheduleGc");
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return;
            }

            // A copy: the loop below removes from it, and the list handed out need not allow that.
            List<RunningAppProcessInfo> runningAppProcessInfos = new ArrayList<>(am.getRunningAppProcesses());
            for (Iterator<RunningAppProcessInfo> iterator = runningAppProcessInfos.iterator(); iterator.hasNext(); ) {
                RunningAppProcessInfo runningAppProcessInfo = iterator.next();
                // keySet is a live view of the busy map, so each test sees the map as it is at
                // that moment.
                Set<String> processNames = mBusyProcesses.keySet();
                if (!((runningAppProcessInfo.uid == Process.myUid())
                        && processNames.contains(runningAppProcessInfo.processName)
                        && runningAppProcessInfo.pid != Process.myPid())) {
                    iterator.remove();
                }
            }

            for (RunningAppProcessInfo info : runningAppProcessInfos) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_GONE
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_EMPTY
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    doGc(info);
                }
            }
        }

        /**
         * For a busy record, first stops each stub service whose target list is empty. If the
         * record then has no running activities and no service, receiver or provider targets, a
         * kill for its pid is posted KILL_PROCESS_DELAY later.
         */
        private void doGc(RunningAppProcessInfo runningAppProcessInfo) {
            PluginLog.d("mira/pam", TAG + " doGc");
            ProcessRecord processRecord = mBusyProcesses.get(runningAppProcessInfo.processName);
            if (null != processRecord) {
                // 关闭多余的Service
                for (Iterator<Map.Entry<String, ArrayList<ServiceInfo>>> iterator =
                     new HashSet<>(processRecord.serviceTargets.entrySet()).iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, ArrayList<ServiceInfo>> entry = iterator.next();
                    // An empty target list means no target runs behind this stub. The stub service
                    // is stopped with an explicit component intent built from its package and
                    // class.
                    if (entry != null && entry.getValue().size() == 0) {
                        iterator.remove();
                        for (ServiceInfo stubService : processRecord.stubServices.values()) {
                            // Every stub service whose class name equals the key gets its own
                            // stopService call.
                            if (TextUtils.equals(stubService.name, entry.getKey())) {
                                Intent intent = new Intent();
                                intent.setClassName(stubService.packageName, stubService.name);
                                getContext().stopService(intent);
                            }
                        }
                    }
                }

                if (processRecord.runningActivities.size() == 0 && processRecord.serviceTargets.size()
                        == 0 && processRecord.receiverTargets.size() == 0 && processRecord.providerTargets.size() == 0) {
                    Message msg = Message.obtain();
                    // The pid recorded at attach time is preferred. When state is 0 the running
                    // pid is stored into it. resolve* cancels with state, so both must give the
                    // same what.
                    if (processRecord.state == 0) {
                        processRecord.state = runningAppProcessInfo.pid;
                    }
                    msg.what = MESSAGE_KILL_PROCESS << SHIFT |
                            (processRecord.state != 0 ? processRecord.state : runningAppProcessInfo.pid);
                    mHandler.sendMessageDelayed(msg, KILL_PROCESS_DELAY);
                }
            }
        }

        /**
         * Bound to one remote callback. When that binder dies, the busy records for its process go
         * back to spare.
         */
        public final class ProcessDeathRecipient implements IBinder.DeathRecipient {

            private PluginCallback appThread;
            private String processName;
            private int pid;

            public ProcessDeathRecipient(PluginCallback appThread, String processName, int pid) {
                this.appThread = appThread;
                this.processName = processName;
                this.pid = pid;
            }

            /**
             * Runs on a binder thread, so it takes the same monitor as the synchronized binder
             * methods. A record matches by the pid in state or by process name, and matches are
             * reset and moved to spare. count covers running activities of every remaining busy
             * record, host ones included, and KeepAlive stops at 0.
             */
            public void binderDied() {
                synchronized (PluginAMBinder.this) {
                    int count = 0;
                    for (Iterator<Map.Entry<String, ProcessRecord>> iterator =
                         mBusyProcesses.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<String, ProcessRecord> entry = iterator.next();
                        ProcessRecord value = entry.getValue();
                        if (value.state == pid || TextUtils.equals(value.processName, processName)) {
                            PluginLog.w("mira/pam", TAG + "process has died, pid = " + pid);
                            value.reset();
                            iterator.remove();
                            mSpareProcesses.put(entry.getKey(), value);
                        } else {
                            count += value.runningActivities.size();
                        }
                    }

                    if (count == 0) {
                        KeepAlive.stop();
                    }
                }
            }
        }
    }

    /**
     * Every method is synchronized on the instance, because addPluginAlias and setPluginWhitelist
     * call in without the binder monitor.
     */
    public static final class ProcessMap {

        /**
         * Maps a target process name to the stub process it should run in. Each target has one
         * stub, and the last write wins.
         */
        private final HashMap<String, String> targetToStubProcess = new HashMap();

        /**
         * Each group holds process names that may share a stub process. The list passed in is
         * stored as it is.
         */
        private final List<Collection<String>> sharedGroups = new ArrayList();

        ProcessMap() {
        }

        public synchronized void addStubMapping(String targetProcess, String stubProcess) {
            if (!TextUtils.isEmpty(targetProcess) && !TextUtils.isEmpty(stubProcess)) {
                this.targetToStubProcess.put(targetProcess, stubProcess);
            }
        }

        public synchronized void addSharedGroup(List<String> shareList) {
            if (shareList != null && shareList.size() >= 2) {
                this.sharedGroups.add(shareList);
            }

        }

        public synchronized String getStubProcess(String targetProcess) {
            // Returns null for an empty target or for a target with no alias.
            return TextUtils.isEmpty(targetProcess) ? null : this.targetToStubProcess.get(targetProcess);
        }

        public synchronized boolean areInSharedGroup(String... targetProcesses) {
            // Varargs form of isInSharedGroup. Fewer than two names gives false.
            return targetProcesses != null && targetProcesses.length >= 2 && this.isInSharedGroup(Arrays.asList(targetProcesses));
        }

        public synchronized boolean isInSharedGroup(List<String> targetProcesses) {
            // True when one stored group contains every given name. Example: with group [a, b, c],
            // the query [a, c] gives true and [a, d] gives false. Fewer than two names, or no
            // groups, gives false.
            if (targetProcesses != null && targetProcesses.size() >= 2 && !this.sharedGroups.isEmpty()) {
                for (Collection<String> sharedGroup : this.sharedGroups) {
                    if (sharedGroup != null && sharedGroup.size() >= 2 && sharedGroup.containsAll(targetProcesses)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
