package com.ralrino;

/**
 * The Mira log (MiraLog) under the name the plugin classes call.
 */
public class MiraLogger extends MiraLog {
}
