package com.ralrino;

/**
 * Rotation to apply to an image.
 */
public enum Rotation {
    /**
     * Quarter-turn steps, where ROTATE_NORMAL means unrotated.
     */
    ROTATE_NORMAL, ROTATE_90, ROTATE_180, ROTATE_270
}
