/*
 * Holds the bridge's one global configuration and forwards module registration and event privilege
 * grants to BridgeModuleRegistry. When the object is first used, the config comes from a
 * BridgeService found through ServiceLocator. If there is no service, or it returns null, a
 * default is built with debug off, app name "nativeapp", enabled on, and compatible and strict
 * modes off. setBridgeConfig replaces the config unconditionally, while the deprecated
 * applyBridgeConfig yields to a config supplied by the service. The setter, the two registration
 * methods and the grant method first offer each call to a Robust patch through PatchProxy.
 */
package com.ralrino

import android.arch.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.api.BridgeService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object BridgeSdk {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmField
    val instance: BridgeSdk = this

    private const val defaultAppName = "nativeapp"

    private const val defaultEnabled = true

    private const val debugEnabled = false

    private var bridgeConfig: BridgeConfig

    /**
     * Declared before the init block, so it is already set when init reads it.
     */
    private var bridgeService: BridgeService? = ServiceLocator.getService(BridgeService::class.java)

    init {
        // The elvis fallback covers both a missing service and a service whose initBridgeConfig
        // returns null.
        this.bridgeConfig = bridgeService?.initBridgeConfig() ?: BridgeConfig.Builder().setDebug(debugEnabled)
            .setAppName(defaultAppName)
            .setEnabled(defaultEnabled)
            .setCompatibleMode(false)
            .setStrictMode(false)
            .build()
    }


    /**
     * get bridge global config
     */
    fun getBridgeConfig() = bridgeConfig

    /**
     * set bridge global config for SDK User.
     */
    fun setBridgeConfig(bridgeConfig: BridgeConfig) {
        if(PatchProxy.isSupport(arrayOf<Any>(bridgeConfig), this, changeQuickRedirect, false, 5211)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(bridgeConfig), this, changeQuickRedirect, false, 5211)
            return
        }
        this.bridgeConfig = bridgeConfig

    }

    /**
     * reconmend implements [BridgeService] for global BridgeConfig init.
     */
    @Deprecated(message = "请使用 implements BridgeService 形式进行初始化,这样有利于懒加载,可以不用再 application 阶段初始化.")
    fun applyBridgeConfig(bridgeConfig: BridgeConfig) {
        // The given config is dropped whenever a service exists and returns a non-null config;
        // initBridgeConfig is called again here rather than reusing the result from init.
        if (this.bridgeService != null && this.bridgeService?.initBridgeConfig() != null) {
            return
        }
        this.bridgeConfig = bridgeConfig
    }

    /**
     * Add [BridgeModule] to current bridge infrastructure.
     */
    fun addBridgeModule(bridgeModule: Any) {
        if(PatchProxy.isSupport(arrayOf<Any>(bridgeModule), this, changeQuickRedirect, false, 5212)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(bridgeModule), this, changeQuickRedirect, false, 5212)
            return
        }
        BridgeModuleRegistry.addBridgeModule(bridgeModule)
    }

    /**
     * Add [BridgeModule] to current bridge infrastructure bound to the given [Lifecycle].
     */
    fun addBridgeModuleWithLifecycle(bridgeModule: Any, lifecycle: Lifecycle) {
        if(PatchProxy.isSupport(arrayOf<Any>(bridgeModule, lifecycle), this, changeQuickRedirect, false, 5213)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(bridgeModule, lifecycle), this, changeQuickRedirect, false, 5213)
            return
        }
        // The lifecycle is handed to the registry together with the module.
        BridgeModuleRegistry.addBridgeModule(bridgeModule, lifecycle)
    }

    /**
     * Dynamically authorize a registered bridge event for a particular [Privilege].
     */
    fun grantEventPrivilege(event: String, @Privilege privilege: String) {
        if(PatchProxy.isSupport(arrayOf<Any>(event, privilege), this, changeQuickRedirect, false, 5214)){
            PatchProxy.accessDispatchVoid(arrayOf<Any>(event, privilege), this, changeQuickRedirect, false, 5214)
            return
        }
        BridgeModuleRegistry.grantBridgeEventPrivilege(event, privilege)
    }

}
