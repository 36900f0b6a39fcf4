/*
 * Holds a single flag constant, the int with only bit 24 set (1 << 24).
 */
package com.ralrino;

@Deprecated
public class FlagConstants {
    public static final int FLAG_BIT_24 = 16777216;
}
