/*
 * Defines a Runnable that also reports an offset, a streaming flag and a priority.
 */
package com.ralrino;

public interface StreamTask extends Runnable {

    int getOffset();

    boolean isStreaming();

    int getPriority();

}
