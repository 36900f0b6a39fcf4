/*
 * Provides top-level functions that look up an IService implementation through ServiceLocator,
 * from either a Java Class or a Kotlin KClass. Each function first checks a file-private patch
 * redirect. When a patch is set and supports the call, the patch's result is returned, cast to T,
 * in place of the lookup.
 */
package com.ralrino

import com.bytedance.news.common.service.manager.IService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.reflect.KClass

/**
 * Private to this file, so only the two functions below read it.
 */
@Suppress("UNCHECKED_CAST")
private var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * 在BridgeSdk中，bridgeService 也是通过这个方式获取的，所以如果你有通过SPI实现IBridgeService的初始化的话，你可以在应用于所有bridge方法前统一初始化bridge配置。
 * 通过这个方法，你可以直接传递class的形式获得实现类对象，更灵活的使用SPI.
 * @param clazz  一个[IService]的implement代表类
 * @return 返回这个代表类实例对象
 */
fun <T : IService?> getServiceByClass(clazz: Class<T>): T? {
    // Read once into a local for the null check, so with no patch set the call goes straight to
    // ServiceLocator.
    val patchRedirect = changeQuickRedirect
    if (patchRedirect != null && PatchProxy.isSupport(arrayOf<Any>(clazz), null, patchRedirect, true, 4501)) {
        return PatchProxy.accessDispatch(arrayOf<Any>(clazz), null, changeQuickRedirect, true, 4501) as T
    }

    return ServiceLocator.getService(clazz)
}


/**
 * 在BridgeSdk中，bridgeService 也是通过这个方式获取的，所以如果你有通过SPI实现IBridgeService的初始化的话，你可以在应用于所有bridge方法前统一初始化bridge配置。
 * 通过这个方法，你可以直接传递class的形式获得实现类对象，更灵活的使用SPI.
 * @receiver 一个[IService]的implement代表类
 * @return 返回这个代表类实例对象
 */
fun <T : IService> KClass<T>.getServiceByKClass(): T? {
    val patchRedirect = changeQuickRedirect
    if (patchRedirect != null && PatchProxy.isSupport(arrayOf<Any>(this), null, patchRedirect, true, 4502)) {
        return PatchProxy.accessDispatch(arrayOf<Any>(this), null, changeQuickRedirect, true, 4502) as T
    }

    // this.java turns the KClass into the Class the locator takes, so both functions end in the
    // same lookup.
    return ServiceLocator.getService(this.java)
}
