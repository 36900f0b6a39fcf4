package com.ralrino;

/**
 * The SDK's common parameters on every request that asks for them (AddCommonParam), as
 * ParamsInterceptor adds them.
 */
public class CommonHeaderInterceptor extends ParamsInterceptor {
}
