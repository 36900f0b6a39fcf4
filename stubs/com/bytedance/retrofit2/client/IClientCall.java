// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2.client;

import java.io.IOException;

/** One exchange with the server. */
public interface IClientCall {
    Response execute() throws IOException;

    void cancel();
}
