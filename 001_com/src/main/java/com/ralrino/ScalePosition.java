package com.ralrino;

/**
 * Describes how a ThumbnailItem is placed into its bounds.
 */
public enum ScalePosition {
    /**
     * NONE maps to center crop in ThumbnailItem, not to unscaled.
     */
    NONE, CENTER, TOP
}
