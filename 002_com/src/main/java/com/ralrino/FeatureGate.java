package com.ralrino;

/**
 * Whether an optional feature is switched on.
 */
public interface FeatureGate {
    boolean isEnabled();
}
