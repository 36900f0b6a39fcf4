package com.ralrino;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

/**
 * Opens exchanges for the urls of one route.
 */
public interface RouteCallFactory {
    Call2 newSsCall(Request request) throws IOException;
}
