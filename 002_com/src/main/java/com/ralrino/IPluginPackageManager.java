/*
 * Defines a cross-process contract for looking up plugins, installing and registering them, and
 * resolving their components, and implements both ends of it over Android Binder. A caller turns
 * an IBinder into an IPluginPackageManager through PluginPackageManagerStub.asInterface. When the
 * service lives in the same process, that returns the service object itself; otherwise it returns
 * a PluginPackageManagerProxy that wraps the remote binder. Each proxy method writes the interface
 * token and its arguments into a pooled Parcel, sends it under a fixed transaction code, and
 * decodes the reply. The stub's onTransact switches on that code, checks the token, reads the
 * arguments in the same order, calls the concrete implementation and writes the result back. The
 * two sides share only the descriptor string, the transaction codes and each method's field order,
 * so any signature change must be mirrored in both the proxy method and its onTransact case.
 */
package com.ralrino;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bytedance.mira.plugin.Plugin;
import com.bytedance.mira.pm.ReceiverInfo;

import java.util.List;

// Binder interface of the plugin package manager service.
public interface IPluginPackageManager extends IInterface {

   /**
    * A null list is written by the stub as a length of -1, and the proxy reads it back as null, so
    * remote callers must handle null as well as an empty list.
    */
   public List<Plugin> getPlugins() throws RemoteException;
   /**
    * A null Plugin crosses as a presence flag of 0 with nothing after it, so a remote caller sees
    * null exactly where a local caller would.
    */
   public Plugin getPlugin(String packageName) throws RemoteException;
   /**
    * The int crosses the boundary unchanged; its meaning is defined only by the implementing
    * service.
    */
   public int getPluginState(String packageName) throws RemoteException;
   public int getPluginFlags(String packageName) throws RemoteException;
   /**
    * Booleans travel as an int of 1 or 0, and the proxy treats any nonzero value as true.
    */
   public boolean isPluginLoaded(String packageName) throws RemoteException;
   public boolean shareResources(String packageName) throws RemoteException;
   public boolean isPluginEnabled(String packageName) throws RemoteException;
   public List<String> getPluginPackageNames() throws RemoteException;
   public List<String> getPluginNames() throws RemoteException;
   /**
    * A null path is carried by writeString and readString as null, not as an empty string.
    */
   public String getPluginPath(String packageName) throws RemoteException;
   /**
    * On the wire, fromAssets becomes an int of 1 or 0, written between apkPath and mVersionMode;
    * the stub relies on that exact order.
    */
   public int installPlugin(String apkPath, boolean fromAssets, int mVersionMode) throws RemoteException;
   /**
    * The proxy names these parameters permName and pid; either way the string goes first and the
    * int second.
    */
   public int checkPluginPermission(String permission, int myUid) throws RemoteException;
   /**
    * Plugin must be Parcelable with a CREATOR, because the stub rebuilds it with Plugin.CREATOR; a
    * null plugin is sent as a 0 flag and reaches the implementation as null.
    */
   public boolean registerPlugin(Plugin plugin) throws RemoteException;
   public PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException;
   public ApplicationInfo getApplicationInfo(String packageName, int flags) throws RemoteException;
   public ActivityInfo getActivityInfo(ComponentName name, int flags) throws RemoteException;
   public ServiceInfo getServiceInfo(ComponentName name, int flags) throws RemoteException;
   /**
    * Returns ActivityInfo rather than a receiver-specific type, following the platform convention
    * that receivers are described by ActivityInfo.
    */
   public ActivityInfo getReceiverInfo(ComponentName name, int flags) throws RemoteException;
   public ProviderInfo getProviderInfo(ComponentName name, int flags) throws RemoteException;
   /**
    * resolvedType is sent after the Intent and may be null; flags always comes last.
    */
   public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) throws RemoteException;
   public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) throws RemoteException;
   public ProviderInfo resolveContentProvider(String packageName, int flags) throws RemoteException;
   public List<ResolveInfo> queryActivities(Intent intent, String resolvedType, int flags) throws RemoteException;
   public List<ResolveInfo> queryServices(Intent intent, String resolvedType, int flags) throws RemoteException;
   public List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags) throws RemoteException;
   public List<ResolveInfo> queryContentProviders(Intent intent, String resolvedType, int flags) throws RemoteException;
   /**
    * ReceiverInfo must expose a CREATOR, because the proxy rebuilds the list with
    * createTypedArrayList(ReceiverInfo.CREATOR).
    */
   public List<ReceiverInfo> getReceiverInfos(String action, int flags) throws RemoteException;
   /**
    * Both strings are written before the int, and the stub reads processName first, then
    * metaDataKey, then uid.
    */
   public List<ProviderInfo> queryProviders(String processName, String metaDataKey, int uid) throws RemoteException;

   /**
    * Server half of the contract: a concrete service extends this, implements every interface
    * method, and receives remote calls through onTransact. Remote calls arrive on Binder threads,
    * so an implementation may be entered concurrently, while same-process callers reach it
    * directly on their own thread.
    */
   public static abstract class PluginPackageManagerStub extends Binder implements IPluginPackageManager {

      /**
       * Token checked on every call. The proxy writes the same literal with writeInterfaceToken,
       * and enforceInterface throws a SecurityException when the incoming token differs.
       */
      private static final String DESCRIPTOR = "com.bytedance.mira.pm.IPluginPackageManager";
      /**
       * Codes start at 1, which equals IBinder.FIRST_CALL_TRANSACTION. Each constant must keep the
       * same value on both sides, because the proxy sends it and onTransact dispatches on it;
       * renumbering breaks any peer built with the old numbers.
       */
      static final int TRANSACTION_getPlugins = 1;
      static final int TRANSACTION_getPlugin = 2;
      static final int TRANSACTION_getPluginState = 3;
      static final int TRANSACTION_getPluginFlags = 4;
      static final int TRANSACTION_isPluginLoaded = 5;
      static final int TRANSACTION_shareResources = 6;
      static final int TRANSACTION_isPluginEnabled = 7;
      static final int TRANSACTION_getPluginPackageNames = 8;
      static final int TRANSACTION_getPluginNames = 9;
      static final int TRANSACTION_getPluginPath = 10;
      static final int TRANSACTION_installPlugin = 11;
      static final int TRANSACTION_checkPluginPermission = 12;
      static final int TRANSACTION_registerPlugin = 13;
      static final int TRANSACTION_getPackageInfo = 14;
      static final int TRANSACTION_getApplicationInfo = 15;
      static final int TRANSACTION_getActivityInfo = 16;
      static final int TRANSACTION_getServiceInfo = 17;
      static final int TRANSACTION_getReceiverInfo = 18;
      static final int TRANSACTION_getProviderInfo = 19;
      static final int TRANSACTION_resolveActivity = 20;
      static final int TRANSACTION_resolveService = 21;
      static final int TRANSACTION_resolveContentProvider = 22;
      static final int TRANSACTION_queryActivities = 23;
      static final int TRANSACTION_queryServices = 24;
      static final int TRANSACTION_queryBroadcastReceivers = 25;
      static final int TRANSACTION_queryContentProviders = 26;
      static final int TRANSACTION_getReceiverInfos = 27;
      static final int TRANSACTION_queryProviders = 28;

      /**
       * Attaching the descriptor makes queryLocalInterface on this binder return this object,
       * which is what lets asInterface skip parceling for same-process callers.
       */
      public PluginPackageManagerStub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Returns null for a null binder, this object itself for a local stub, and a new proxy for a
       * remote binder. The proxy is not cached, so two calls with the same remote binder yield two
       * distinct proxies over one connection.
       */
      public static IPluginPackageManager asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            // Non-null only when obj is a local Binder that had this exact descriptor attached;
            // for a remote binder reference it is null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also covers the case of a local object attached under this
            // descriptor that does not implement the interface; that object, like any remote
            // binder, is wrapped in a proxy.
            return (IPluginPackageManager) (iin != null && iin instanceof IPluginPackageManager?(IPluginPackageManager) iin : new PluginPackageManagerProxy(obj));
         }
      }

      /**
       * The stub is its own Binder, so passing it through another Binder call sends a reference to
       * this object.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Handles one incoming call per invocation and returns true once a known code has been
       * answered. The three locals are shared across cases; _result1 is typed Object, so int
       * results are boxed into it and unboxed when written.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         Object _result1;
         ComponentName _arg01;
         Intent _arg06;
         switch (code) {
            case TRANSACTION_getPlugins:
               // The token sits at the front of the parcel, so it must be consumed before any
               // argument is read; otherwise every later read would be misaligned.
               data.enforceInterface(DESCRIPTOR);
               _result1 = this.getPlugins();
               reply.writeNoException();
               // Writes the element count and then each element with its own presence flag, or -1
               // for a null list, matching createTypedArrayList on the proxy side.
               reply.writeTypedList((List) _result1);
               return true;
            case TRANSACTION_getPlugin:
               data.enforceInterface(DESCRIPTOR);
               // The single string read here is the packageName the proxy wrote right after the
               // token.
               _result1 = this.getPlugin(data.readString());
               reply.writeNoException();
               // Nullable Parcelable results use a leading int flag: 1 means an object follows,
               // and 0 means null and nothing more.
               if (null != _result1) {
                  // The object is then written with flag 1, PARCELABLE_WRITE_RETURN_VALUE, which
                  // marks it as a return value rather than an argument.
                  reply.writeInt(1);
                  ((Plugin) _result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case TRANSACTION_getPluginState:
               data.enforceInterface(DESCRIPTOR);
               // The int result is boxed into the shared Object local and unboxed again below; a
               // plain int local would carry the same value.
               _result1 = this.getPluginState(data.readString());
               reply.writeNoException();
               // The cast is safe only because getPluginState returns int; reusing _result1 for
               // another type in this case would fail at runtime.
               reply.writeInt(((Integer)_result1).intValue());
               return true;
            case TRANSACTION_getPluginFlags:
               data.enforceInterface(DESCRIPTOR);
               _result1 = this.getPluginFlags(data.readString());
               reply.writeNoException();
               reply.writeInt(((Integer)_result1).intValue());
               return true;
            case TRANSACTION_isPluginLoaded:
               data.enforceInterface(DESCRIPTOR);
               boolean _result5 = this.isPluginLoaded(data.readString());
               reply.writeNoException();
               // Encodes the boolean as 1 or 0, the form the proxy decodes with 0 != readInt().
               reply.writeInt(_result5?1:0);
               return true;
            case TRANSACTION_shareResources:
               data.enforceInterface(DESCRIPTOR);
               boolean _result4 = this.shareResources(data.readString());
               reply.writeNoException();
               reply.writeInt(_result4?1:0);
               return true;
            case TRANSACTION_isPluginEnabled:
               data.enforceInterface(DESCRIPTOR);
               boolean _result3 = this.isPluginEnabled(data.readString());
               reply.writeNoException();
               reply.writeInt(_result3?1:0);
               return true;
            case TRANSACTION_getPluginPackageNames:
               data.enforceInterface(DESCRIPTOR);
               _result1 = this.getPluginPackageNames();
               reply.writeNoException();
               // writeStringList writes a count followed by each string, so the proxy's
               // createStringArrayList gets back the same order; a null list comes back null.
               reply.writeStringList((List) _result1);
               return true;
            case TRANSACTION_getPluginNames:
               data.enforceInterface(DESCRIPTOR);
               _result1 = this.getPluginNames();
               reply.writeNoException();
               reply.writeStringList((List) _result1);
               return true;
            case TRANSACTION_getPluginPath:
               data.enforceInterface(DESCRIPTOR);
               // A null path is written as a null string, not an empty one, and readString on the
               // proxy returns null.
               String _result = this.getPluginPath(data.readString());
               reply.writeNoException();
               reply.writeString(_result);
               return true;
            case TRANSACTION_installPlugin:
               data.enforceInterface(DESCRIPTOR);
               // Java evaluates arguments left to right, so the reads happen as path, fromAssets
               // flag, then mode. For example, a proxy call with fromAssets true and mode 2 writes
               // the string, then 1, then 2, and this line passes the string, true and 2.
               int _result2 = this.installPlugin(data.readString(), 0 != data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeInt(_result2);
               return true;
            case TRANSACTION_checkPluginPermission:
               data.enforceInterface(DESCRIPTOR);
               // Reads the permission string before the int, in the order the proxy wrote them.
               int _result6 = this.checkPluginPermission(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeInt(_result6);
               return true;
            case TRANSACTION_registerPlugin:
               data.enforceInterface(DESCRIPTOR);
               Object _result7;
               // registerPlugin's only argument is a nullable Parcelable, so a presence flag
               // precedes it; 0 means no Plugin bytes follow.
               if (0 != data.readInt()) {
                  // Rebuilds a fresh Plugin from the parcel, so the implementation never shares an
                  // object with the caller's process.
                  _result7 = (Plugin) Plugin.CREATOR.createFromParcel(data);
               } else {
                  _result7 = null;
               }

               // A null Plugin reaches the implementation unchanged, so registerPlugin must handle
               // null itself.
               boolean _result8 = this.registerPlugin((Plugin) _result7);
               reply.writeNoException();
               reply.writeInt(_result8?1:0);
               return true;
            case TRANSACTION_getPackageInfo:
               data.enforceInterface(DESCRIPTOR);
               // Reads packageName, then the flags int, in proxy order; a null PackageInfo is
               // answered with a 0 flag.
               _result1 = this.getPackageInfo(data.readString(), data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((PackageInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_getApplicationInfo:
               data.enforceInterface(DESCRIPTOR);
               // Same layout as getPackageInfo: packageName string, flags int, then a nullable
               // result behind a presence flag.
               _result1 = this.getApplicationInfo(data.readString(), data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ApplicationInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_getActivityInfo:
               data.enforceInterface(DESCRIPTOR);
               // The ComponentName's presence flag comes before the flags int; reading flags first
               // would take the presence flag as flags.
               if (0 != data.readInt()) {
                  _arg01 = (ComponentName) ComponentName.CREATOR.createFromParcel(data);
               } else {
                  _arg01 = null;
               }

               // The flags int is read only after the optional ComponentName has been consumed, so
               // it lines up with what the proxy wrote last.
               _result1 = this.getActivityInfo(_arg01, data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ActivityInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_getServiceInfo:
               data.enforceInterface(DESCRIPTOR);
               // Same argument layout as getActivityInfo: an optional ComponentName behind a flag,
               // then the flags int.
               if (0 != data.readInt()) {
                  _arg01 = (ComponentName) ComponentName.CREATOR.createFromParcel(data);
               } else {
                  _arg01 = null;
               }

               // A null component name is passed through to the implementation rather than
               // rejected here.
               _result1 = this.getServiceInfo(_arg01, data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ServiceInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_getReceiverInfo:
               data.enforceInterface(DESCRIPTOR);
               // Receiver lookups use the same ComponentName-then-flags layout as activities and
               // services.
               if (0 != data.readInt()) {
                  _arg01 = (ComponentName) ComponentName.CREATOR.createFromParcel(data);
               } else {
                  _arg01 = null;
               }

               // The reply carries an ActivityInfo, matching the interface's return type for
               // receivers.
               _result1 = this.getReceiverInfo(_arg01, data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ActivityInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_getProviderInfo:
               data.enforceInterface(DESCRIPTOR);
               // Provider lookup by component reads the optional ComponentName first, then flags.
               if (0 != data.readInt()) {
                  _arg01 = (ComponentName) ComponentName.CREATOR.createFromParcel(data);
               } else {
                  _arg01 = null;
               }

               _result1 = this.getProviderInfo(_arg01, data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ProviderInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_resolveActivity:
               data.enforceInterface(DESCRIPTOR);
               // The Intent is optional on the wire: 1 means Intent bytes follow, and 0 passes
               // null to the implementation.
               if (0 != data.readInt()) {
                  _arg06 = (Intent) Intent.CREATOR.createFromParcel(data);
               } else {
                  _arg06 = null;
               }

               // After the Intent come resolvedType, which may be null, and then flags, read in
               // that order.
               _result1 = this.resolveActivity(_arg06, data.readString(), data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ResolveInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_resolveService:
               data.enforceInterface(DESCRIPTOR);
               if (0 != data.readInt()) {
                  _arg06 = (Intent) Intent.CREATOR.createFromParcel(data);
               } else {
                  _arg06 = null;
               }

               // Same three-argument layout as resolveActivity: optional Intent, resolvedType
               // string, flags int.
               _result1 = this.resolveService(_arg06, data.readString(), data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ResolveInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_resolveContentProvider:
               data.enforceInterface(DESCRIPTOR);
               // Unlike the other resolve calls, this one takes no Intent: it reads a string and
               // then flags.
               _result1 = this.resolveContentProvider(data.readString(), data.readInt());
               reply.writeNoException();
               if (null != _result1) {
                  reply.writeInt(1);
                  ((ProviderInfo)_result1).writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }
               return true;
            case TRANSACTION_queryActivities:
               data.enforceInterface(DESCRIPTOR);
               if (0 != data.readInt()) {
                  _arg06 = (Intent) Intent.CREATOR.createFromParcel(data);
               } else {
                  _arg06 = null;
               }

               // The list result needs no outer presence flag, because writeTypedList encodes null
               // itself as a -1 count.
               _result1 = this.queryActivities(_arg06, data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeTypedList((List) _result1);
               return true;
            case TRANSACTION_queryServices:
               data.enforceInterface(DESCRIPTOR);
               if (0 != data.readInt()) {
                  _arg06 = (Intent) Intent.CREATOR.createFromParcel(data);
               } else {
                  _arg06 = null;
               }

               // Service queries share the Intent, resolvedType, flags layout and the typed-list
               // reply of queryActivities.
               _result1 = this.queryServices(_arg06, data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeTypedList((List) _result1);
               return true;
            case TRANSACTION_queryBroadcastReceivers:
               data.enforceInterface(DESCRIPTOR);
               if (0 != data.readInt()) {
                  _arg06 = (Intent) Intent.CREATOR.createFromParcel(data);
               } else {
                  _arg06 = null;
               }

               // Broadcast receiver queries use the same request layout and return their matches
               // as a typed ResolveInfo list.
               _result1 = this.queryBroadcastReceivers(_arg06, data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeTypedList((List) _result1);
               return true;
            case TRANSACTION_queryContentProviders:
               data.enforceInterface(DESCRIPTOR);
               if (0 != data.readInt()) {
                  _arg06 = (Intent) Intent.CREATOR.createFromParcel(data);
               } else {
                  _arg06 = null;
               }

               // Content-provider queries also answer with ResolveInfo entries, not ProviderInfo,
               // so the proxy decodes them with ResolveInfo.CREATOR.
               _result1 = this.queryContentProviders(_arg06, data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeTypedList((List) _result1);
               return true;
            case TRANSACTION_getReceiverInfos:
               data.enforceInterface(DESCRIPTOR);
               // Reads the action string and then flags; the ReceiverInfo list is written with
               // per-element presence flags.
               _result1 = this.getReceiverInfos(data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeTypedList((List) _result1);
               return true;
            case TRANSACTION_queryProviders:
               data.enforceInterface(DESCRIPTOR);
               // Left-to-right evaluation gives processName, then metaDataKey, then uid, mirroring
               // the proxy's three writes.
               _result1 = this.queryProviders(data.readString(), data.readString(), data.readInt());
               reply.writeNoException();
               reply.writeTypedList((List) _result1);
               return true;
            // The platform sends this code when a caller asks the binder for its descriptor. It is
            // answered without enforceInterface, because such a request carries no interface
            // token.
            case IBinder.INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
         }

         // Any other code goes to Binder's default handling, which returns false for codes it does
         // not recognize.
         return super.onTransact(code, data, reply, flags);
      }

      /**
       * Client half: each method packs its arguments, makes a synchronous call through the remote
       * binder and unpacks the reply. The calling thread blocks until the service answers.
       */
      public static class PluginPackageManagerProxy implements IPluginPackageManager {

         /**
          * The only state in the proxy; every method sends through this binder, and it is fixed at
          * construction.
          */
         private IBinder mRemote;

         /**
          * Package-private, so code outside this package obtains proxies only through asInterface.
          */
         PluginPackageManagerProxy(IBinder remote) {
            this.mRemote = remote;
         }

         /**
          * Returns the wrapped remote binder rather than the proxy, so passing this object through
          * Binder again sends the original service reference.
          */
         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * Returns the same literal as the stub's DESCRIPTOR without making a call; the two must
          * stay identical or the stub's token check rejects every request.
          */
         public String getInterfaceDescriptor() {
            return "com.bytedance.mira.pm.IPluginPackageManager";
         }

         /**
          * Sends only the token, then decodes a Plugin list whose element count or -1 was written
          * by writeTypedList.
          */
         public List<Plugin> getPlugins() throws RemoteException {
            // Parcels come from a shared pool; the finally block below returns both even when the
            // call throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               // The token must be the first thing in the parcel, because the stub's
               // enforceInterface reads it before any argument.
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               // Flag 0 makes this a two-way call that waits for the reply. A RemoteException
               // here, such as when the service process has died, propagates to the caller after
               // the parcels are recycled.
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPlugins, data, reply, 0);
               // Must run before any result is read, because the stub writes an exception header
               // first. If the remote side recorded an exception, it is rethrown here.
               reply.readException();
               // The list and its Plugin objects are built from the reply's bytes, so they stay
               // valid after the reply parcel is recycled.
               _result = reply.createTypedArrayList(Plugin.CREATOR);
            } finally {
               // Recycling after the result has been decoded is safe; recycling before the read
               // would hand the pool a parcel that is still in use.
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes packageName and decodes a nullable Plugin: a leading 0 yields null, while any
          * other value is followed by the Plugin's fields.
          */
         public Plugin getPlugin(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            Plugin _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPlugin, data, reply, 0);
               reply.readException();
               // Matches the stub's presence flag; skipping this read would make the Plugin decode
               // start one int too early.
               if (0 != reply.readInt()) {
                  _result = (Plugin) Plugin.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Sends packageName and returns the single int the stub wrote after the no-exception
          * header.
          */
         public int getPluginState(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPluginState, data, reply, 0);
               reply.readException();
               _result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same layout as getPluginState, under its own transaction code; the only difference is
          * which implementation method the stub calls.
          */
         public int getPluginFlags(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPluginFlags, data, reply, 0);
               reply.readException();
               _result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Sends packageName and turns the reply int into a boolean, so any nonzero value counts
          * as true.
          */
         public boolean isPluginLoaded(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_isPluginLoaded, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same boolean reply layout as isPluginLoaded, under the shareResources code.
          */
         public boolean shareResources(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_shareResources, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same boolean reply layout as isPluginLoaded, under the isPluginEnabled code.
          */
         public boolean isPluginEnabled(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_isPluginEnabled, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Takes no arguments beyond the token; the reply is a string list, or null if the service
          * returned null.
          */
         public List<String> getPluginPackageNames() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPluginPackageNames, data, reply, 0);
               reply.readException();
               _result = reply.createStringArrayList();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same reply decoding as getPluginPackageNames, under its own transaction code.
          */
         public List<String> getPluginNames() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPluginNames, data, reply, 0);
               reply.readException();
               _result = reply.createStringArrayList();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Sends packageName and returns the path string as written; a null from the service
          * arrives as null.
          */
         public String getPluginPath(String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPluginPath, data, reply, 0);
               reply.readException();
               _result = reply.readString();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes three fields in a fixed order: path, the boolean as 1 or 0, then mode. The
          * stub's argument evaluation order depends on this sequence.
          */
         public int installPlugin(String apkPath, boolean fromAssets, int mVersionMode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(apkPath);
               // A false value is sent as 0 and read back with 0 != readInt(), so only 0 maps to
               // false.
               data.writeInt(fromAssets?1:0);
               data.writeInt(mVersionMode);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_installPlugin, data, reply, 0);
               reply.readException();
               _result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes the permission name and then the int, matching the stub's readString followed by
          * readInt.
          */
         public int checkPluginPermission(String permName, int pid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(permName);
               data.writeInt(pid);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_checkPluginPermission, data, reply, 0);
               reply.readException();
               _result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * The Plugin is optional on the wire: a 1 flag followed by its fields, or a lone 0 for
          * null. The boolean reply is decoded as nonzero means true.
          */
         public boolean registerPlugin(Plugin plugin) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != plugin) {
                  data.writeInt(1);
                  // Written with flag 0 because this is an argument, not a return value.
                  plugin.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_registerPlugin, data, reply, 0);
               reply.readException();
               _result = 0 != reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes packageName and flags, then decodes an optional PackageInfo behind a presence
          * flag.
          */
         public PackageInfo getPackageInfo(String packageName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            PackageInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getPackageInfo, data, reply, 0);
               reply.readException();
               // A 0 here means the service returned null, and nothing further is read from the
               // reply.
               if (0 != reply.readInt()) {
                  _result = (PackageInfo) PackageInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request and reply layout as getPackageInfo, decoded with ApplicationInfo.CREATOR.
          */
         public ApplicationInfo getApplicationInfo(String packageName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ApplicationInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(packageName);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getApplicationInfo, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ApplicationInfo) ApplicationInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes an optional ComponentName and then flags; the stub reads them in that order, so
          * the flags write must stay after the component.
          */
         public ActivityInfo getActivityInfo(ComponentName componentName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ActivityInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               // A null component name is sent as 0, and the stub passes null on to the
               // implementation.
               if (null != componentName) {
                  data.writeInt(1);
                  componentName.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getActivityInfo, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ActivityInfo) ActivityInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request layout as getActivityInfo; the reply is decoded with ServiceInfo.CREATOR.
          */
         public ServiceInfo getServiceInfo(ComponentName componentName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ServiceInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != componentName) {
                  data.writeInt(1);
                  componentName.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getServiceInfo, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ServiceInfo) ServiceInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request layout as getActivityInfo; the reply holds an ActivityInfo describing the
          * receiver.
          */
         public ActivityInfo getReceiverInfo(ComponentName componentName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ActivityInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != componentName) {
                  data.writeInt(1);
                  componentName.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getReceiverInfo, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ActivityInfo) ActivityInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same component-then-flags request; the reply is decoded with ProviderInfo.CREATOR.
          */
         public ProviderInfo getProviderInfo(ComponentName componentName, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ProviderInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != componentName) {
                  data.writeInt(1);
                  componentName.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getProviderInfo, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ProviderInfo) ProviderInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes an optional Intent, then resolvedType, then flags, and decodes an optional
          * ResolveInfo. The stub consumes the fields in exactly this order.
          */
         public ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ResolveInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != intent) {
                  data.writeInt(1);
                  intent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // writeString accepts null, so a missing MIME type costs nothing extra and arrives
               // as null.
               data.writeString(resolvedType);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_resolveActivity, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ResolveInfo) ResolveInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same three-field request and nullable ResolveInfo reply as resolveActivity, under the
          * resolveService code.
          */
         public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ResolveInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != intent) {
                  data.writeInt(1);
                  intent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(resolvedType);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_resolveService, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ResolveInfo) ResolveInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * The first parameter is sent as the string the stub passes to resolveContentProvider,
          * followed by flags; the reply is an optional ProviderInfo.
          */
         public ProviderInfo resolveContentProvider(String name, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ProviderInfo _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(name);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_resolveContentProvider, data, reply, 0);
               reply.readException();
               if (0 != reply.readInt()) {
                  _result = (ProviderInfo) ProviderInfo.CREATOR.createFromParcel(reply);
               } else {
                  _result = null;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request layout as resolveActivity, but the reply is a typed list, with -1 decoding
          * to null, instead of a single flagged object.
          */
         public List<ResolveInfo> queryActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != intent) {
                  data.writeInt(1);
                  intent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(resolvedType);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_queryActivities, data, reply, 0);
               reply.readException();
               // Each element carries its own presence flag inside the list, so a list may contain
               // null entries.
               _result = reply.createTypedArrayList(ResolveInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request and list reply as queryActivities, under the queryServices code.
          */
         public List<ResolveInfo> queryServices(Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != intent) {
                  data.writeInt(1);
                  intent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(resolvedType);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_queryServices, data, reply, 0);
               reply.readException();
               _result = reply.createTypedArrayList(ResolveInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request and list reply as queryActivities, under the queryBroadcastReceivers code.
          */
         public List<ResolveInfo> queryBroadcastReceivers(Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != intent) {
                  data.writeInt(1);
                  intent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(resolvedType);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_queryBroadcastReceivers, data, reply, 0);
               reply.readException();
               _result = reply.createTypedArrayList(ResolveInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Same request as queryActivities; the reply is also a ResolveInfo list, matching the
          * stub's writeTypedList of ResolveInfo results.
          */
         public List<ResolveInfo> queryContentProviders(Intent intent, String resolvedType, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               if (null != intent) {
                  data.writeInt(1);
                  intent.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               data.writeString(resolvedType);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_queryContentProviders, data, reply, 0);
               reply.readException();
               _result = reply.createTypedArrayList(ResolveInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes the action string and flags, then decodes the ReceiverInfo list. A null list
          * from the service comes back as null.
          */
         public List<ReceiverInfo> getReceiverInfos(String action, int flags) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(action);
               data.writeInt(flags);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_getReceiverInfos, data, reply, 0);
               reply.readException();
               _result = reply.createTypedArrayList(ReceiverInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }

         /**
          * Writes two strings and then an int. Swapping processName and metaDataKey here would
          * still parse, but the stub would hand each value to the other parameter.
          */
         public List<ProviderInfo> queryProviders(String processName, String metaDataKey, int uid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List _result;
            try {
               data.writeInterfaceToken("com.bytedance.mira.pm.IPluginPackageManager");
               data.writeString(processName);
               data.writeString(metaDataKey);
               data.writeInt(uid);
               this.mRemote.transact(PluginPackageManagerStub.TRANSACTION_queryProviders, data, reply, 0);
               reply.readException();
               // Providers are decoded with ProviderInfo.CREATOR, unlike queryContentProviders,
               // whose reply holds ResolveInfo.
               _result = reply.createTypedArrayList(ProviderInfo.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return _result;
         }
      }
   }
}
