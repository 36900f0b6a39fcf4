/*
 * Delegates each hostname check to the platform's default HostnameVerifier, read anew on every
 * call.
 */
package com.ralrino;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SystemHostnameVerifier implements HostnameVerifier {

    /**
     * Package-private, so only code in this package can create one.
     */
    SystemHostnameVerifier() {
    }

    @Override
    public final boolean verify(String s, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
