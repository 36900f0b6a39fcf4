/*
 * Holds the integer codes stored under the save-path-type key, as named constants that callers
 * compare against that setting's value.
 */
package com.ss.android.downloadlib.constants;

/**
 * Inherits every value constant of the appdownloader interface of the same name. A same-named
 * field here would hide the inherited one.
 */
public interface DownloadSettingValues extends com.ss.android.socialbase.appdownloader.setting.DownloadSettingValues {

    /**
     * Codes run from 0 to 4, with DEFAULT as 0. They are the values for the
     * external_storage_permission_path_type key.
     */
    interface ISavePathType {
        /**
         * 默认，什么变化都没有
         */
        int DEFAULT = 0;

        /**
         * 使用外部存储的私有目录，不考虑任何和权限相关的东西，接入侧自行判断目录是否可用
         */
        int NO_PERMISSION_EXTERNAL_PRIVATE = 1;

        /**
         * 使用内部存储的私有目录，不考虑任何和权限相关的东西，接入侧自行判断目录是否可用
         */
        int NO_PERMISSION_INTERNAL = 2;

        /**
         * 使用外部存储，如果权限不足则仍然下载到私有目录。
         *
         */
        int ALL_EXTERNAL_PRIVATE =  3;

        /**
         * 所有数据都下载到私有目录。
         *
         */
        int ALL_INTERNAL =  4;
    }
}
