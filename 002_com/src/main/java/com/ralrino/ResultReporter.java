package com.ralrino;

/**
 * Tells a profile upload's callback that it failed, with the reason: 0 no network, 1 the request
 * failed. Posted to the main looper like {@link SuccessNotifier}.
 */
public class ResultReporter implements Runnable {
    public final ProfileUploadTask owner;
    public final int code;

    public ResultReporter(ProfileUploadTask task, int code) {
        this.owner = task;
        this.code = code;
    }

    @Override
    public void run() {
        owner.callback.onFail(code);
    }
}
