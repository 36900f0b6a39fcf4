package com.ralrino;

/**
 * Sends the queued payloads of one type (LogQueueManager registers one handler per type).
 */
public interface LogHandler {
    String getType();

    /**
     * True when the payload was taken; false sends it round the queue again.
     */
    boolean handle(byte[] payload);
}
