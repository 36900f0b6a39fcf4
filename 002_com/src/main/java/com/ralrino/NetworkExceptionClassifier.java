/*
 * Turns a network or file I/O throwable into an integer status code and, for connect failures,
 * extracts the remote IP address from the exception text. The code is chosen first by exception
 * type in a fixed order and then refined from the message. Connect timeouts and connect exceptions
 * are matched against regular expressions, and generic IOExceptions are searched for errno names.
 * Callers pass a one-element array to receive the address; it is left untouched when no address is
 * found.
 */
package com.ralrino;

import com.bytedance.common.utility.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

public class NetworkExceptionClassifier
{
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int ERROR_BIND = 7;
    public static final int ERROR_CANCELLED = 20;
    public static final int ERROR_CONNECT = 8;
    public static final int ERROR_CONNECT_TIMEOUT = 2;
    public static final int ERROR_ECONNREFUSED = 13;
    public static final int ERROR_ECONNRESET = 12;
    public static final int ERROR_EACCES = 36;
    public static final int ERROR_EADDRINUSE = 17;
    public static final int ERROR_EADDRNOTAVAIL = 16;
    public static final int ERROR_EDQUOT = 34;
    public static final int ERROR_EHOSTUNREACH = 14;
    public static final int ERROR_EIO = 37;
    public static final int ERROR_ENETUNREACH = 15;
    public static final int ERROR_ENOENT = 33;
    public static final int ERROR_ENOSPC = 32;
    public static final int ERROR_EROFS = 35;
    public static final int ERROR_IO = 4;
    public static final int ERROR_NO_ROUTE = 9;
    public static final int ERROR_PORT_UNREACHABLE = 10;
    public static final int ERROR_READ_TIMEOUT = 3;
    public static final int ERROR_RESPONSE_PARSE = 19;
    public static final int ERROR_RETRYABLE = 18;
    public static final int ERROR_SOCKET = 5;
    public static final int ERROR_SOCKET_RESET = 6;
    public static final int ERROR_UNKNOWN = 1;
    public static final int ERROR_UNKNOWN_HOST = 11;
    private static final String TAG = "AppLog";
    
    /**
     * Maps a throwable to a status code; when the remote address can be parsed
     * from the message it is stored in the first element of the given array.
     */
    public static int classifyException(final Throwable t, final String[] array) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[] { t, array }, null, NetworkExceptionClassifier.changeQuickRedirect, true, "c1b6f6e3393f0df11b69ba703cb2a5ed");
        if (proxy.isSupported) {
            return (int)proxy.result;
        }
        // n starts at 1 so that a throwable matching no branch below is reported as ERROR_UNKNOWN.
        int n = 1;
        if (t == null) {
            return 1;
        }
        final String[] ipHolder;
        // A private holder stands in when the caller passes null, so the parsing below can always
        // write to slot 0. The address is then discarded.
        if (array == null) {
            ipHolder = new String[1];
        }
        else {
            ipHolder = array;
        }
        // An HTTP error returns the response code itself, so these values share the int range with
        // the constants above.
        if (t instanceof HttpResponseException) {
            n = ((HttpResponseException)t).getResponseCode();
        }
        else if (t instanceof DownloadTooLargeException) {
            n = 20;
        }
        else if (t instanceof ConnectTimeoutException) {
            n = 2;
        }
        else if (t instanceof SocketTimeoutException) {
            if (StringUtils.isEmpty(t.getMessage()) || !t.getMessage().contains("connect timed out")) {
                n = 3;
            }
            else {
                n = 2;
            }
        }
        else if (t instanceof BindException) {
            n = 7;
        }
        else if (t instanceof ConnectException) {
            n = 8;
        }
        else if (t instanceof NoRouteToHostException) {
            n = 9;
        }
        else if (t instanceof PortUnreachableException) {
            n = 10;
        }
        else if (t instanceof SocketException) {
            n = 5;
            final String message = t.getMessage();
            // For example, a SocketException with the message "Connection reset by peer" becomes
            // 6, while other messages keep 5.
            if (message != null && message.indexOf("reset by peer") >= 0) {
                n = 6;
            }
        }
        else if (t instanceof UnknownHostException) {
            n = 11;
        }
        else if (t instanceof CancelException) {
            n = 18;
        }
        else if (t instanceof TimeoutException) {
            n = 19;
        }
        else if (t instanceof IOException) {
            n = 4;
        }
        if (n == 2) {
            try {
                final String message2 = t.getMessage();
                if (Logger.debug()) {
                    Logger.d("AppLog", "SC_CONNECT_TIMEOUT " + message2);
                }
                final Matcher matcher = Pattern.compile("Connect to +([\\w\\.\\-]+)?/(\\[([a-zA-Z0-9:]+)\\]|(\\d{1,3}(\\.\\d{1,3}){3,3})):(\\d+) +timed out").matcher(message2);
                if (matcher.matches()) {
                    if (matcher.group(3) != null) {
                        ipHolder[0] = matcher.group(3);
                    }
                    else if (matcher.group(4) != null) {
                        ipHolder[0] = matcher.group(4);
                    }
                }
                if (Logger.debug()) {
                    Logger.d("AppLog", "SC_CONNECT_TIMEOUT ip " + ipHolder[0]);
                }
            }
            catch (Exception ex) {}
        }
        else if (n == 8) {
            try {
                final Throwable cause = t.getCause();
                // Only a ConnectException nested as the cause is parsed; the outer exception's own
                // message is not examined.
                if (cause != null && cause instanceof ConnectException) {
                    final String message3 = cause.getMessage();
                    if (Logger.debug()) {
                        Logger.d("AppLog", "SC_CONNECT_EXCEPTION " + message3);
                    }
                    final String s = "failed to connect to +([\\w\\.\\-]+)?/(\\[([a-zA-Z0-9:]+)\\]|(\\d{1,3}(\\.\\d{1,3}){3,3})) \\(port \\d+\\)( +after \\d+ms)?: +\\w+ failed: (E[A-Z]+) .*";
                    final Matcher matcher2 = Pattern.compile(s).matcher(message3);
                    String group = null;
                    if (matcher2.matches()) {
                        if (matcher2.group(3) != null) {
                            ipHolder[0] = matcher2.group(3);
                        }
                        else if (matcher2.group(4) != null) {
                            ipHolder[0] = matcher2.group(4);
                        }
                        // errno name reported by the failed connect call
                        group = matcher2.group(7);
                        if (group != null) {
                            if ("ECONNRESET".equals(group)) {
                                n = 12;
                            }
                            else if ("ECONNREFUSED".equals(group)) {
                                n = 13;
                            }
                            else if ("EHOSTUNREACH".equals(group)) {
                                n = 14;
                            }
                            else if ("ENETUNREACH".equals(group)) {
                                n = 15;
                            }
                            else if ("EADDRNOTAVAIL".equals(group)) {
                                n = 16;
                            }
                            else if ("EADDRINUSE".equals(group)) {
                                n = 17;
                            }
                        }
                    }
                    if (Logger.debug()) {
                        Logger.d("AppLog", "SC_CONNECT_EXCEPTION ip " + ipHolder[0] + " " + group);
                    }
                }
            }
            catch (Exception ex) {}
        }
        else if (n == 4) {
            try {
                final String message2 = t.getMessage();
                // Each indexOf test uses > 0, so a token at the very start of the message is not
                // matched. A null message throws here, before the FileNotFoundException test, so
                // such an exception stays at 4. The EIO test comes first, so it wins over any
                // later token in the same message.
                if (message2.indexOf(" EIO (I/O error)") > 0) {
                    n = 37;
                }
                else if (t instanceof FileNotFoundException) {
                    n = 33;
                }
                else if (message2.indexOf(" ENOENT ") > 0 || message2.indexOf("No such file or directory") > 0) {
                    n = 33;
                }
                else if (message2.indexOf(" ENOSPC ") > 0 || message2.indexOf("No space left on device") > 0) {
                    n = 32;
                }
                else if (message2.indexOf(" EDQUOT ") > 0) {
                    n = 34;
                }
                else if (message2.indexOf(" EROFS ") > 0) {
                    n = 35;
                }
                else if (message2.indexOf(" EACCES ") > 0) {
                    n = 36;
                }
            }
            catch (Exception ex2) {}
        }
        return n;
    }
}
