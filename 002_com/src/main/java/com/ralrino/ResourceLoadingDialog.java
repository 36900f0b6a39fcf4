package com.ralrino;

/**
 * The resource update screen as the game sees it: the game tells it how the resource download ended.
 */
public interface ResourceLoadingDialog {
    void onUpdateState(boolean success);
}
