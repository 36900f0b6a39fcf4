package com.ralrino

import android.app.Application
import com.bytedance.ralrino.framework.module.spi.ServiceManager
import com.bytedance.ugame.module.location.api.ILocationService

/**
 * Starts the location service at init: the location SDK is set up (which gives TTNet the
 * player's country and city), the cached place goes into the log header at once, and a fresh
 * lookup is reported when it comes.
 */
class LocationHelper {
    fun start(application: Application) {
        val service = ServiceManager.get().getService(ILocationService::class.java) ?: return
        service.initLocationSDK(application)
        service.reportCountryCache(application)
        service.reportCountry(application)
    }
}
