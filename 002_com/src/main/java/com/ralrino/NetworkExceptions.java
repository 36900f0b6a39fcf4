/*
 * Classifies a throwable as network-related by testing it against common java.net socket, host and
 * protocol errors, SSL errors and the HTTP connect timeout. A null throwable, or any failure
 * during the checks, yields false.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkExceptions {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only the throwable's own type is tested, not its cause chain, so a network error wrapped in
     * another exception returns false.
     */
    public static boolean isNetworkException(Throwable e) {
        // When a patch redirect handles this call, its boxed result replaces the checks below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e}, null, changeQuickRedirect, true, "4375a9427659e443deb0ca1df48ecd4c");
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean isNetwork = true;
        try {
            if (e == null) {
                return false;
            }
            // Instanceof matches subclasses too, so any SocketException or SSLException subtype
            // counts; an IOException of none of these types returns false.
            if (!(e instanceof ConnectTimeoutException) && !(e instanceof SocketTimeoutException) && !(e instanceof BindException) && !(e instanceof ConnectException) && !(e instanceof NoRouteToHostException) && !(e instanceof PortUnreachableException) && !(e instanceof SocketException) && !(e instanceof UnknownHostException) && !(e instanceof NoRouteToHostException) && !(e instanceof ProtocolException) && !(e instanceof SSLException) && !(e instanceof ConnectTimeoutException)) {
                if (!(e instanceof SSLHandshakeException)) {
                    return false;
                }
            }
            return isNetwork;
        } catch (Throwable e1) {
            e1.printStackTrace();
            return false;
        }
    }
}
