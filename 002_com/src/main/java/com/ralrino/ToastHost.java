package com.ralrino;

/**
 * A context (an activity) that shows the SDK's toasts itself instead of a system Toast.
 */
public interface ToastHost {
    void showToast(int type, String text, int durationMs, int gravity);

    void showLongToast(int type, String text);
}
