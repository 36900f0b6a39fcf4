/*
 * A Runnable that calls the owning ProfileUploadTask's callback onSuccess when run.
 */
package com.ralrino;

/**
 * 设置回调的成功内容
 */
public class SuccessNotifier implements Runnable {
    public final ProfileUploadTask owner;

    public SuccessNotifier(ProfileUploadTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        owner.callback.onSuccess();
    }
}
