package com.ralrino;

/**
 * 页面标题回调
 */
public interface TitleCallback {
    /**
     * 设置页面标题
     */
    void setTitle(String title);
}
