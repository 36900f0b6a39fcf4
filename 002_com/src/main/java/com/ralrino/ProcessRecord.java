/*
 * Keeps the records for one process that hosts plugin components through stub components declared
 * by the host. The select methods pick a stub for a target activity, receiver, service or
 * provider. The record and put methods store which target each stub stands for, and also add the
 * target's package and process names to packageNames and processNames. canRunComponent reads those
 * two lists to decide whether another component may join the process. reset clears the bindings
 * and lists but keeps the stub maps. Methods that read or change bindings are synchronized on the
 * record.
 */
package com.ralrino;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.mira.am.PluginActivityManagerProvider.ProcessMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProcessRecord {
    private static final String TAG = "ProcessRecord";
    /**
     * Matches process names that end in :plugin followed by at least one digit, such as
     * com.example:plugin2.
     */
    private static final String PLUGIN_PROCESS_PATTERN = ".+:plugin[0-9]+";
    private static final String PLUGIN_PROCESS_SUFFIX = ":plugin";
    /**
     * Filled in with pluginIndex, so each plugin process looks up its own translucent stub.
     */
    private static final String STUB_TRANSLUCENT_ACTIVITY_FORMAT = "com.bytedance.mira.stub.%s.StubTranslucentActivity";
    /**
     * Stub names eligible for the generic fallback in selectStubActivity: letters, then Activity,
     * then a trailing number.
     */
    private static final String STUB_ACTIVITY_PATTERN = "com.bytedance.mira.stub.[_a-zA-Z0-9]+.Stub[a-zA-Z]+Activity[0-9]+";
    private static final String STUB_RECEIVER_PATTERN = "com.bytedance.mira.stub.[_a-zA-Z0-9]+.StubReceiver";
    private static final String STUB_PROVIDER_PATTERN = "com.bytedance.mira.stub.[_a-zA-Z0-9]+.StubContentProvider";
    public IBinder.DeathRecipient deathRecipient;
    public boolean isHostProcess;
    public String processName;
    /**
     * Set in the constructor to p followed by the digits after the last :plugin, or to p0 for any
     * other process.
     */
    String pluginIndex;
    /**
     * Set to 0 by reset; nothing else here assigns it.
     */
    public int state;
    /**
     * Distinct process names of all targets bound in this record, read by canRunComponent.
     */
    List<String> processNames = new ArrayList();
    public List<String> packageNames = new ArrayList();
    /**
     * Receiver targets keyed by stub receiver name; see recordReceiver.
     */
    public HashMap<String, ArrayList<ActivityInfo>> receiverTargets = new HashMap();
    /**
     * A TreeMap, so iteration follows the string order of stub names, which decides which free
     * stub the fallback loops pick first.
     */
    public TreeMap<String, ActivityInfo> stubActivities = new TreeMap();
    public TreeMap<String, ProviderInfo> stubProviders = new TreeMap();
    public TreeMap<String, ServiceInfo> stubServices = new TreeMap();
    public TreeMap<String, ActivityInfo> stubReceivers = new TreeMap();
    public HashMap<String, ArrayList<ProviderInfo>> providerTargets = new HashMap();
    /**
     * Maps a stub activity name to the target it currently hosts; putRunningActivity keeps the
     * first target bound to a stub.
     */
    public HashMap<String, ActivityInfo> runningActivities = new HashMap();
    /**
     * Maps a stub service name to its targets; selectStubService treats any stub with a key here
     * as busy.
     */
    public HashMap<String, ArrayList<ServiceInfo>> serviceTargets = new HashMap();
    /**
     * Maps a target service name to its stub, keyed by name alone, so targets with the same class
     * name in different packages share one entry.
     */
    private Map<String, ServiceInfo> usedServices = new HashMap();

    public ProcessRecord(String processName) {
        this.processName = processName;
        // Compared with the host application's own process name; a host process gets the stricter
        // rule in canRunComponent.
        this.isHostProcess = TextUtils.equals(processName, HostContext.getAppContext().getApplicationInfo().processName);
        // processName must not be null, since matches is called on it. For com.example:plugin12
        // the text after the last :plugin is 12, which gives pluginIndex p12.
        if (this.processName.matches(".+:plugin[0-9]+")) {
            this.pluginIndex = "p" + this.processName.substring(this.processName.lastIndexOf(":plugin") + PLUGIN_PROCESS_SUFFIX.length());
        } else {
            this.pluginIndex = "p0";
        }
    }

    /**
     * Tries four sources in order. First, a stub whose name equals the target name. Second, a stub
     * already hosting the same package and class. Third, the process's translucent stub when the
     * target is translucent. Last, the first pattern-named stub in name order that has the same
     * launchMode and is free or already hosts this target. Every source except the second binds
     * the chosen stub through putRunningActivity. Returns null when the target has no package or
     * name, or when nothing fits.
     */
    public synchronized ActivityInfo selectStubActivity(ActivityInfo targetInfo) {
        if (targetInfo == null || TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            Logger.w("mira/pam", "ProcessRecord selectStubActivity, targetInfo illegal, " + targetInfo);
            return null;
        }
        // The stub list is loaded lazily on first use, and again whenever it is found empty.
        if (this.stubActivities.size() == 0) {
            Logger.w("mira/pam", "ProcessRecordreFill empty mStubActivities, process = " + this.processName);
            fillStubActivities(this.stubActivities, this.processName);
        }
        ActivityInfo stubActivity = (ActivityInfo) this.stubActivities.get(targetInfo.name);
        if (stubActivity != null) {
            putRunningActivity(stubActivity, targetInfo);
            Logger.i("mira/pam", "ProcessRecord selectStubActivity from self mStubActivities, " + targetInfo + " <<< " + stubActivity);
            return stubActivity;
        }
        // Reuses the stub that already hosts this target, so a repeated launch lands on the same
        // stub.
        for (Map.Entry<String, ActivityInfo> entry : this.runningActivities.entrySet()) {
            if (entry != null) {
                ActivityInfo info = (ActivityInfo) entry.getValue();
                if (TextUtils.equals(info.packageName, targetInfo.packageName) && TextUtils.equals(info.name, targetInfo.name)) {
                    stubActivity = (ActivityInfo) this.stubActivities.get(entry.getKey());
                    Logger.i("mira/pam", "ProcessRecord selectStubActivity from mRunningActivities, " + targetInfo + " <<< " + stubActivity);
                    return stubActivity;
                }
            }
        }
        if (ActivityHelper.isTranslucent(targetInfo)) {
            String stubName = String.format(STUB_TRANSLUCENT_ACTIVITY_FORMAT, new Object[]{this.pluginIndex});
            stubActivity = (ActivityInfo) this.stubActivities.get(stubName);
            if (stubActivity != null) {
                putRunningActivity(stubActivity, targetInfo);
                Logger.i("mira/pam", "ProcessRecord selectStubActivity from translucent, " + targetInfo + " <<< " + stubActivity);
                return stubActivity;
            }
        }
        // String order puts ...Activity10 before ...Activity2, so the stub picked is not always
        // the one with the lowest number.
        for (ActivityInfo candidiate : this.stubActivities.values()) {
            if (candidiate.name.matches(STUB_ACTIVITY_PATTERN) && candidiate.launchMode == targetInfo.launchMode && isCompatibleActivity(candidiate, targetInfo)) {
                putRunningActivity(candidiate, targetInfo);
                Logger.i("mira/pam", "ProcessRecord selectStubActivity from match mStubActivities, " + targetInfo + " <<< " + candidiate);
                return candidiate;
            }
        }
        Logger.w("mira/pam", "ProcessRecord selectStubActivity null");
        return null;
    }

    // Collects the stub activities declared by the host package that run in the given process.
    private void fillStubActivities(TreeMap<String, ActivityInfo> stubs, String targetProcess) {
        Intent intent = new Intent();
        intent.setAction("com.intent.action.ACTION_STUB_PLUGIN");
        intent.addCategory("com.intent.category.PLUGIN_DEFAULT");
        intent.setPackage(HostContext.getAppContext().getPackageName());
        List<ResolveInfo> resolveInfos = HostContext.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                // Only stubs declared for targetProcess are kept; the intent is restricted to the
                // host package, so only host-declared activities are considered.
                if (activityInfo.processName.equals(targetProcess)) {
                    stubs.put(activityInfo.name, activityInfo);
                }
            }
        }
    }

    /**
     * A receiver stub is never treated as busy: any number of targets can be bound to one stub. So
     * the first pattern-named stub in name order takes every target that has no exact-name stub.
     */
    public synchronized ActivityInfo selectStubReceiver(ActivityInfo targetInfo) {
        if (targetInfo == null || TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            Logger.w("mira/pam", "ProcessRecord selectStubReceiver, targetInfo illegal, " + targetInfo);
            return null;
        }
        ActivityInfo stubReceiver = (ActivityInfo) this.stubReceivers.get(targetInfo.name);
        if (stubReceiver != null) {
            recordReceiver(stubReceiver, targetInfo);
            Logger.i("mira/pam", "ProcessRecord selectStubReceiver from self mStubReceivers, " + targetInfo + " <<< " + stubReceiver);
            return stubReceiver;
        }
        for (ActivityInfo candidiate : this.stubReceivers.values()) {
            if (candidiate.name.matches(STUB_RECEIVER_PATTERN)) {
                recordReceiver(candidiate, targetInfo);
                Logger.i("mira/pam", "ProcessRecord selectStubReceiver from match mStubReceivers, " + targetInfo + " <<< " + candidiate);
                return candidiate;
            }
        }
        Logger.w("mira/pam", "ProcessRecord selectStubReceiver null");
        return null;
    }

    /**
     * A target whose name is already in usedServices gets its earlier stub back. Otherwise the
     * first stub in name order with no entry in serviceTargets is bound. With stubs A and B and A
     * already bound, a new target gets B, and a third target gets null until removeService frees a
     * stub.
     */
    public synchronized ServiceInfo selectStubService(ServiceInfo targetInfo) {
        if (targetInfo == null || TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            Logger.w("mira/pam", "ProcessRecord selectStubService, targetInfo illegal, " + targetInfo);
            return null;
        } else if (this.usedServices.containsKey(targetInfo.name)) {
            Logger.i("mira/pam", "ProcessRecord selectStubReceiver from mUsedServices, " + targetInfo + " <<< " + this.usedServices.get(targetInfo.name));
            return (ServiceInfo) this.usedServices.get(targetInfo.name);
        } else {
            for (ServiceInfo candidiate : this.stubServices.values()) {
                if (!this.serviceTargets.containsKey(candidiate.name)) {
                    recordService(candidiate, targetInfo);
                    Logger.i("mira/pam", "ProcessRecord selectStubReceiver from match mStubReceivers, " + targetInfo + " <<< " + candidiate);
                    return candidiate;
                }
            }
            Logger.w("mira/pam", "ProcessRecord selectStubReceiver null");
            return null;
        }
    }

    /**
     * Uses the same scheme as receivers: an exact-name stub first, then the first pattern-named
     * stub in name order, with no limit on targets per stub.
     */
    public synchronized ProviderInfo selectStubProvider(ProviderInfo targetInfo) {
        if (targetInfo == null || TextUtils.isEmpty(targetInfo.packageName) || TextUtils.isEmpty(targetInfo.name)) {
            Logger.w("mira/pam", "ProcessRecord selectStubProvider, targetInfo illegal, " + targetInfo);
            return null;
        }
        ProviderInfo stubProvider = (ProviderInfo) this.stubProviders.get(targetInfo.name);
        if (stubProvider != null) {
            recordProvider(stubProvider, targetInfo);
            Logger.i("mira/pam", "ProcessRecord selectStubProvider from self mStubProviders, " + targetInfo + " <<< " + stubProvider);
            return stubProvider;
        }
        for (ProviderInfo candidiate : this.stubProviders.values()) {
            if (candidiate.name.matches(STUB_PROVIDER_PATTERN)) {
                recordProvider(candidiate, targetInfo);
                Logger.i("mira/pam", "ProcessRecord selectStubProvider from match mStubProviders, " + targetInfo + " <<< " + candidiate);
                return candidiate;
            }
        }
        Logger.w("mira/pam", "ProcessRecord selectStubProvider null");
        return null;
    }

    /**
     * A stub that is already bound keeps its first target, but the new target's package and
     * process are still added to the name lists.
     */
    public synchronized void putRunningActivity(ActivityInfo sourceInfo, ActivityInfo targetInfo) {
        if (!this.packageNames.contains(targetInfo.packageName)) {
            this.packageNames.add(targetInfo.packageName);
        }
        if (!this.processNames.contains(targetInfo.processName)) {
            this.processNames.add(targetInfo.processName);
        }
        if (this.runningActivities.get(sourceInfo.name) == null) {
            this.runningActivities.put(sourceInfo.name, targetInfo);
        }
    }

    /**
     * Compares package and class name, so the same class name from another package is not a match.
     */
    public synchronized boolean containsRunningActivity(ActivityInfo targetInfo) {
        if (this.runningActivities == null) {
            return false;
        }
        for (ActivityInfo activityInfo : this.runningActivities.values()) {
            if (activityInfo != null && TextUtils.equals(activityInfo.packageName, targetInfo.packageName) && TextUtils.equals(activityInfo.name, targetInfo.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The entry is found and dropped by the stub name only.
     */
    public synchronized void removeRunningActivity(ActivityInfo sourceInfo, ActivityInfo targetInfo) {
        if (null != ((ActivityInfo) this.runningActivities.get(sourceInfo.name))) {
            this.runningActivities.remove(sourceInfo.name);
        }
    }

    /**
     * Targets are deduplicated by package and class name, so recording the same target twice
     * leaves a single list entry.
     */
    public synchronized void recordService(ServiceInfo sourceInfo, ServiceInfo targetInfo) {
        if (!this.packageNames.contains(targetInfo.packageName)) {
            this.packageNames.add(targetInfo.packageName);
        }
        if (!this.processNames.contains(targetInfo.processName)) {
            this.processNames.add(targetInfo.processName);
        }
        // Keeps the first stub recorded for a target name.
        if (!this.usedServices.containsKey(targetInfo.name)) {
            this.usedServices.put(targetInfo.name, sourceInfo);
        }
        ArrayList<ServiceInfo> list = (ArrayList) this.serviceTargets.get(sourceInfo.name);
        if (list == null) {
            list = new ArrayList();
            this.serviceTargets.put(sourceInfo.name, list);
        }
        boolean contains = false;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ServiceInfo item = (ServiceInfo) it.next();
            if (TextUtils.equals(item.packageName, targetInfo.packageName) && TextUtils.equals(item.name, targetInfo.name)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            list.add(targetInfo);
        }
    }

    /**
     * True when any stub service hosts a target with the same package and class name.
     */
    public synchronized boolean containsService(ServiceInfo targetInfo) {
        if (this.serviceTargets == null) {
            return false;
        }
        for (ArrayList<ServiceInfo> list : this.serviceTargets.values()) {
            for (int i = 0; list != null && i < list.size(); i++) {
                ServiceInfo serviceInfo = (ServiceInfo) list.get(i);
                if (serviceInfo != null && TextUtils.equals(serviceInfo.packageName, targetInfo.packageName) && TextUtils.equals(serviceInfo.name, targetInfo.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removing a stub's last target drops its key from serviceTargets, which makes that stub free
     * again for selectStubService.
     */
    public synchronized void removeService(ServiceInfo sourceInfo, ServiceInfo targetInfo) {
        ArrayList<ServiceInfo> list = (ArrayList) this.serviceTargets.get(sourceInfo.name);
        if (list != null && list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ServiceInfo serviceInfo = (ServiceInfo) it.next();
                if (TextUtils.equals(serviceInfo.packageName, targetInfo.packageName) && TextUtils.equals(serviceInfo.name, targetInfo.name)) {
                    it.remove();
                }
            }
        }
        if (list != null && list.size() == 0) {
            this.serviceTargets.remove(sourceInfo.name);
        }
        // The usedServices entry is dropped by target name even when no list entry matched, so the
        // next selectStubService for that name picks a stub afresh.
        if (this.usedServices.containsKey(targetInfo.name)) {
            this.usedServices.remove(targetInfo.name);
        }
    }

    synchronized void recordReceiver(ActivityInfo sourceInfo, ActivityInfo targetInfo) {
        if (!this.packageNames.contains(targetInfo.packageName)) {
            this.packageNames.add(targetInfo.packageName);
        }
        if (!this.processNames.contains(targetInfo.processName)) {
            this.processNames.add(targetInfo.processName);
        }
        ArrayList<ActivityInfo> list = (ArrayList) this.receiverTargets.get(sourceInfo.name);
        if (list == null) {
            list = new ArrayList();
            this.receiverTargets.put(sourceInfo.name, list);
        }
        boolean contains = false;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ActivityInfo item = (ActivityInfo) it.next();
            if (TextUtils.equals(item.packageName, targetInfo.packageName) && TextUtils.equals(item.name, targetInfo.name)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            list.add(targetInfo);
        }
    }

    /**
     * An emptied list is removed, so the map only holds stubs that have at least one target.
     */
    public synchronized void removeReceiver(ActivityInfo sourceInfo, ActivityInfo targetInfo) {
        ArrayList<ActivityInfo> list = (ArrayList) this.receiverTargets.get(sourceInfo.name);
        if (list != null && list.size() > 0) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ActivityInfo activityInfo = (ActivityInfo) it.next();
                if (TextUtils.equals(activityInfo.packageName, targetInfo.packageName) && TextUtils.equals(activityInfo.name, targetInfo.name)) {
                    it.remove();
                }
            }
        }
        if (list != null && list.size() == 0) {
            this.receiverTargets.remove(sourceInfo.name);
        }
    }

    /**
     * Appends the target to the stub's provider list unless an entry with the same package and
     * class name is already there.
     */
    synchronized void recordProvider(ProviderInfo sourceInfo, ProviderInfo targetInfo) {
        if (!this.packageNames.contains(targetInfo.packageName)) {
            this.packageNames.add(targetInfo.packageName);
        }
        if (!this.processNames.contains(targetInfo.processName)) {
            this.processNames.add(targetInfo.processName);
        }
        ArrayList<ProviderInfo> list = (ArrayList) this.providerTargets.get(sourceInfo.name);
        if (list == null) {
            list = new ArrayList();
            this.providerTargets.put(sourceInfo.name, list);
        }
        boolean contains = false;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ProviderInfo item = (ProviderInfo) it.next();
            if (TextUtils.equals(item.packageName, targetInfo.packageName) && TextUtils.equals(item.name, targetInfo.name)) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            list.add(targetInfo);
        }
    }

    /**
     * Clears the bindings, the name lists and the death recipient. The stub maps and the
     * name-derived fields stay as they were, so selection starts again from the same stubs.
     */
    public synchronized void reset() {
        this.state = 0;
        this.processNames.clear();
        this.packageNames.clear();
        this.runningActivities.clear();
        this.serviceTargets.clear();
        this.usedServices.clear();
        this.providerTargets.clear();
        this.receiverTargets.clear();
        this.deathRecipient = null;
    }

    /**
     * An unused record accepts any component, except in the host process, which needs
     * processMap.areInSharedGroup to pair the two process names. A used record accepts a component
     * whose package and process are both already recorded, or one for which isInSharedGroup holds
     * over its process plus all recorded processes. Example: with packages [a] and processes [p],
     * a component from a in p returns true at once, while one in process q depends on
     * isInSharedGroup([q, p]).
     */
    public synchronized boolean canRunComponent(ComponentInfo componentInfo, ProcessMap processMap) {
        if (componentInfo == null || TextUtils.isEmpty(componentInfo.processName) || processMap == null) {
            return false;
        }
        if (this.packageNames.isEmpty() && this.processNames.isEmpty()) {
            if (this.isHostProcess) {
                return processMap.areInSharedGroup(this.processName, componentInfo.processName);
            }
            return true;
        }
        if (this.packageNames.contains(componentInfo.packageName) && this.processNames.contains(componentInfo.processName)) {
            return true;
        }
        List<String> processGroupList = new ArrayList();
        processGroupList.add(componentInfo.processName);
        processGroupList.addAll(this.processNames);
        if (processMap.isInSharedGroup(processGroupList)) {
            return true;
        }
        return false;
    }

    /**
     * A stub fits when it hosts nothing yet or already hosts the same package and class; a stub
     * bound to a different target is skipped.
     */
    synchronized boolean isCompatibleActivity(ActivityInfo activity, ActivityInfo targetInfo) {
        ActivityInfo runningInfo = (ActivityInfo) this.runningActivities.get(activity.name);
        if (runningInfo != null && (!TextUtils.equals(runningInfo.packageName, targetInfo.packageName) || !TextUtils.equals(runningInfo.name, targetInfo.name))) {
            return false;
        }
        return true;
    }
}
