package com.ralrino;

/**
 * How an image is fitted into its bounds.
 */
public enum FitType {
    /**
     * Two fitting modes: centred, or width-fitted and aligned to the top.
     */
    FIT_CENTER, FIT_WIDTH_TOP
}
