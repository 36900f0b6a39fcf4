package com.ralrino;

/**
 * Callbacks for an item's progress, dismissal and clicks.
 */
public interface ItemCallback {
    void onProgress(float progress);
    void onDismiss();
    /**
     * The only query here; the other three methods are notifications.
     */
    boolean isDismissible();
    void onClick();
}
