package com.ralrino;

/**
 * Type of animation to use in a transition.
 */
public enum TransitionMode {
    /**
     * Variants are ordered from the fullest animation down to none.
     */
    TransitionAndScale,
    Transition,
    None
}
