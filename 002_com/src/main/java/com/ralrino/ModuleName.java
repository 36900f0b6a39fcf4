/*
 * Module and command names as compile-time String constants; the annotation is source-only, so
 * only the constants, inlined where they are used, survive compiling.
 */
package com.ralrino;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 模块/指令名，一般对应实现 {@link BaseModule#getModuleName()}方法的时候，返回的值
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ModuleName {
    /**
     * 自定义指令
     */
    String CUSTOM = "custom";
    /**
     * 上传网络指令
     */
    String NETWORK = "network";
    /**
     * 路由分发指令
     */
    String ROUTE = "route";

    String DB = "db";
    String SP = "sp";
    String NEW_FILE = "new_file";
    String NEW_DISKDIR = "new_diskdir";
    String STAT = "stat";
    String PERMISSION = "permission";
    String MONITOR_LOG = "monitor_log";
    String ALOG = "alog";
    /**
     * Returned by AbTestModule.getModuleName().
     */
    String ABTEST = "abtest";
    String PLUGIN = "plugin";
    /**
     * 热修复
     */
    String PATCH = "patch";

    String HEAP_OOM = "heap_oom";

    String DATA_CLEAR = "data_clear";
}
