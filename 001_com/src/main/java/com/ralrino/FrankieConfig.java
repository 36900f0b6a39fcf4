/*
 * Host-supplied settings and network transport. MossManager.init rejects a null config, a null
 * application or a null SDK version code. RemoteMossFetcher calls post with its int flag, the
 * config URL, a JSON body and a JSON content type, and treats the returned string as the response
 * body.
 */
package com.ralrino;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface FrankieConfig {

    @NonNull
    Application getApplication();

    /**
     * 宿主app集成的sdk版本号
     */
    @NonNull
    String getSdkVersionCode();

    /**
     * 分发渠道
     */
    @Nullable
    String getChannel();

    /**
     * 具体网络实现
     *
     * @param contentType "application/json; charset=utf-8"
     */
    @Nullable
    String post(int flag, @NonNull String postUrl, @NonNull byte[] bytes, @NonNull String contentType) throws Exception;

}
