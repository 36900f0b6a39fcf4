package com.ralrino;

/**
 * When custom info is collected: for a Java crash or a native one.
 */
public enum InfoScene {
    JAVA, NATIVE
}
