/*
 * Plain public counters for hits, misses and errors, each starting at zero.
 */
package com.ralrino;

public final class TransferStats {
    public int hitCount;
    public int missCount;
    public int errorCount;

}
