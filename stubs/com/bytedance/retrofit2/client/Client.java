// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2.client;

import java.io.IOException;

/** Opens exchanges with the server. */
public interface Client {
    /** May return null when this client does not serve the url. */
    IClientCall newSsCall(Request request) throws IOException;

    interface Provider {
        Client createClient();
    }
}
