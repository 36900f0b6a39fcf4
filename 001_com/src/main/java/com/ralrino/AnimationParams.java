package com.ralrino;

import android.animation.TimeInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

/**
 * Durations, interpolators and the path of the open and close animations of a card.
 */
public class AnimationParams {
    /** The path the image centre follows when no other is given. */
    public static final PathProvider defaultPathProvider = new ArcPath();

    private long alphaDuration = 200;
    private long rectDuration = 300;
    private long matrixDuration = 300;
    private long translateDuration = 300;
    private TimeInterpolator alphaInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator rectInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator matrixInterpolator = new FastOutSlowInInterpolator();
    private TimeInterpolator translateInterpolator = new FastOutSlowInInterpolator();
    private PathProvider pathProvider;

    public long getAlphaDuration() {
        return alphaDuration;
    }

    public TimeInterpolator getAlphaInterpolator() {
        return alphaInterpolator;
    }

    public long getRectDuration() {
        return rectDuration;
    }

    public TimeInterpolator getRectInterpolator() {
        return rectInterpolator;
    }

    public long getMatrixDuration() {
        return matrixDuration;
    }

    public TimeInterpolator getMatrixInterpolator() {
        return matrixInterpolator;
    }

    public long getTranslateDuration() {
        return translateDuration;
    }

    public TimeInterpolator getTranslateInterpolator() {
        return translateInterpolator;
    }

    public PathProvider getPathProvider() {
        return pathProvider;
    }
}
