package com.ralrino;

/**
 * A unit of work handed to a background executor.
 */
public abstract class BackgroundTask implements Runnable {
}
