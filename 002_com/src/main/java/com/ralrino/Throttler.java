/*
 * Queue contract: MonitorRegistry checks isInBackoff before calling enqueue.
 */
package com.ralrino;

public interface Throttler {

    boolean enqueue(String payload);

    boolean isInBackoff();
}
