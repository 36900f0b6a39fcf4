package com.ralrino;

/**
 * Sees each page call before the bridge dispatches it; returning true takes the call over.
 */
public interface RequestInterceptor {

    boolean intercept(BridgeRequest request, BridgeContext context);
}
