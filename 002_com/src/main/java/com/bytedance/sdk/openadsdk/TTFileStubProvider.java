/*
 * Subclasses the support FileProvider without adding or overriding anything.
 */
package com.bytedance.sdk.openadsdk;

import android.support.v4.content.FileProvider;

public class TTFileStubProvider extends FileProvider {

}
