package com.ralrino;

public interface Throttler {

    boolean isThrottled(String token);

    boolean isInBackoff();
}
