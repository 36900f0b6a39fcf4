/*
 * Operations the page wrapper view must provide so that BrowserJsApi can forward bridge calls;
 * each is called by exactly one bridge method there.
 */
package com.ralrino;

/**
 * 浏览器这一层包装页面的view，用来接收jsb对应的操作
 */
public interface BrowserView {
    /**
     * 关闭页面
     */
    boolean closePage();
    void openPageWithTitle(String url, String title);
    void showNavBar();
    void hideNavBar();
    void showEditor(String url);
    void enableNavBar(boolean enable);
    void enableTitleBar(boolean enable);
    void setOrientation(String orientation);
    /**
     * 打开新页面
     */
    void openUrl(String url);
}
