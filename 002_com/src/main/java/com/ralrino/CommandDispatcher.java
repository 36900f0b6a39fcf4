/*
 * Contract for routing one received CloudMessage on to its handler.
 */
package com.ralrino;

/**
 * 负责指令分发
 */
public interface CommandDispatcher {
    void dispatch(CloudMessage cloudMessage);
}
