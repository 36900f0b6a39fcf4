/*
 * Writes messages under the HttpDns log tag and prefixes each one with the wall-clock time when a
 * formatter exists. Debug lines and stack traces appear only after setDebugEnabled(true), but
 * warnings are always written. The flag is a static shared by every caller.
 */
package com.ralrino;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HttpDnsLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static boolean debugEnabled = false;
    private static DateFormat timeFormat = null;

    HttpDnsLog() {
    }

    static {
        // Creating the formatter is guarded, so a failure leaves timeFormat null and messages are
        // then logged without the time prefix.
        try {
            timeFormat = new SimpleDateFormat("HH:mm:ss");
        } catch (Exception unused) {
        }
    }

    static boolean debug() {
        return debugEnabled;
    }

    static void logDebug(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "fb2eb36a7e5dfbd57d38c5fc0201f6a4").isSupported && debugEnabled && str != null) {
            if (timeFormat != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Example: at 14:30:05, the message "lookup" becomes "14:30:05 lookup".
                stringBuilder.append(timeFormat.format(new Date()));
                stringBuilder.append(" ");
                stringBuilder.append(str);
                str = stringBuilder.toString();
            }
            Log.d("HttpDns", str);
        }
    }

    static void logWarn(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "ffacc1ab442c359d5d4dca725746f438").isSupported) {
            // Unlike logDebug, warnings ignore debugEnabled. A null message with a formatter
            // present becomes the time followed by "null" and is still written, because the null
            // check runs after the prefix is added.
            if (timeFormat != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(timeFormat.format(new Date()));
                stringBuilder.append(" ");
                stringBuilder.append(str);
                str = stringBuilder.toString();
            }
            if (str != null) {
                Log.w("HttpDns", str);
            }
        }
    }

    static void logException(Exception exception) {
        if (!PatchProxy.proxy(new Object[]{exception}, null, changeQuickRedirect, true, "d894c1b67c4e44ce2a4526f00062ced0").isSupported && debugEnabled && exception != null) {
            exception.printStackTrace();
        }
    }

    static void setDebugEnabled(boolean z) {
        debugEnabled = z;
    }
}
