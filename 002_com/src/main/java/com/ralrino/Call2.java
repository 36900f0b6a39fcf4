package com.ralrino;

import com.bytedance.retrofit2.client.IClientCall;

/**
 * One exchange with the server, opened by a RouteCallFactory.
 */
public interface Call2 extends IClientCall {
}
