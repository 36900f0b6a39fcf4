package com.ralrino;

import android.support.annotation.NonNull;

/**
 * 提供执行结果的基础接口
 */
public interface ResultProvider {
    /**
     * @return 执行结果，不为null
     */
    @NonNull
    CommandResult getResult();
}
