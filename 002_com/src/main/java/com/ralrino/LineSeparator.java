/*
 * Exposes the platform's line separator, computed once when this class is first loaded.
 */
package com.ralrino;

public class LineSeparator {
    public static String LINE_SEPARATOR = Platform.getInstance().lineSeparator();
}
