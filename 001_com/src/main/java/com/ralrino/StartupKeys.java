/*
 * Holds one string key constant used as a startup marker.
 */
package com.ralrino;

@Deprecated
public class StartupKeys {
    public static final String STARTUP_KEY = "start_only_for_android";
}
