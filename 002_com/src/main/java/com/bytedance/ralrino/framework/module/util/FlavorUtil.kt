/*
 * Fixed flavor flags: CN and TOB are true, i18n is false.
 */
package com.bytedance.ralrino.framework.module.util

fun isCnFlavor(): Boolean = true

fun isTobFlavor(): Boolean = true

fun isI18nFlavor(): Boolean = false
