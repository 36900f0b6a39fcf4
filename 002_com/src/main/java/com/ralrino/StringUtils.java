/*
 * Static string helpers covering null-tolerant emptiness, equality and blank checks, width-based
 * truncation, escaping into quoted string literals, digit extraction, parsing of a flat
 * brace-delimited key/value string, and long parsing with a default. The helpers stand alone apart
 * from a few internal calls. isEqual and extractDigits build on isEmpty, and isAllBlank and
 * isNoneBlank build on isBlank. parseMap uses unquote for keys and values, and toLong delegates to
 * toLongOrDefault.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class StringUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String EMPTY = "";

    public static boolean isEmpty(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "db34d8b9eda47e1dc0d5ed6659ec60bd");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{a, b}, null, changeQuickRedirect, true, "2094642ca10ec9b0be6aee14c42c08ab");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // Null and "" count as equal to each other; otherwise equals decides, so isEqual(null,
        // "a") is false.
        if ((isEmpty(a) && isEmpty(b)) || (a != null && a.equals(b))) {
            return true;
        }
        return false;
    }

    /** Cuts the string once its width exceeds maxLen; chars outside 1..255 count as two. */
    public static String truncate(String str, int maxLen) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, Integer.valueOf(maxLen)}, null, changeQuickRedirect, true, "3d01bd78a8b2280fd09e75123afe9399");
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (str == null) {
            return "";
        } else {
            StringBuilder result = new StringBuilder();
            int len = 0;
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                // Char 0 and anything above 255, such as CJK text, take two units; e.g.
                // truncate("ab中", 3) counts 1, 2, then 4 and returns "ab...".
                if (ch <= 0 || ch > 255) {
                    len += 2;
                } else {
                    len++;
                }
                if (len > maxLen) {
                    // The "..." is added past maxLen, so the result can be three chars wider than
                    // the limit; maxLen 0 turns any non-empty string into "...".
                    result.append("...");
                    break;
                } else {
                    result.append(ch);
                }
            }
            return result.toString();
        }
    }

    public static void appendEscaped(StringBuilder sb, String rawValue, boolean escapeQuotes) {
        if (PatchProxy.proxy(new Object[]{sb, rawValue, Byte.valueOf(escapeQuotes ? (byte) 1 : 0)}, null, changeQuickRedirect, true, "9d443588e3b4b6b48fa23cde8eb0f91f").isSupported) {
            return;
        }
        // With escapeQuotes the output is wrapped in double quotes; a null rawValue throws at
        // length() after the opening quote has already been appended.
        if (escapeQuotes) {
            sb.append("\"");
        }
        int len = rawValue.length();
        for (int i = 0; i < len; i++) {
            char c = rawValue.charAt(i);
            // Backspace, tab, newline, form feed and carriage return get their short escapes,
            // while a quote or backslash is prefixed with a backslash.
            switch (c) {
                case 8:
                    sb.append("\\b");
                    break;
                case 9:
                    sb.append("\\t");
                    break;
                case 10:
                    sb.append("\\n");
                    break;
                case 12:
                    sb.append("\\f");
                    break;
                case 13:
                    sb.append("\\r");
                    break;
                case '\"':
                case '\\':
                    sb.append('\\').append(c);
                    break;
                case 8232:
                case 8233:
                    sb.append(String.format("\\u%04x", new Object[]{Integer.valueOf(c)}));
                    break;
                default:
                    if (c > 31) {
                        sb.append(c);
                        break;
                    } else {
                        sb.append(String.format("\\u%04x", new Object[]{Integer.valueOf(c)}));
                        break;
                    }
            }
        }
        if (escapeQuotes) {
            sb.append("\"");
        }
    }

    public static String extractDigits(String src) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, "6eec8b885ed807cdff3c43ec19e789a7");
        if (result.isSupported) {
            return (String) result.result;
        } else if (isEmpty(src)) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < src.length(); i++) {
                // Only ASCII '0' to '9' are kept, so "v1.2-3" gives "123" and other Unicode digits
                // are dropped.
                if (src.charAt(i) >= '0' && src.charAt(i) <= '9') {
                    buffer.append(src.charAt(i));
                }
            }
            return buffer.toString();
        }
    }

    /** Parses a flat "{key: value, ...}" string into a map, stripping quotes. */
    public static HashMap<String, String> parseMap(String input) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{input}, null, changeQuickRedirect, true, "562afd3ac627824cebafc8bd9f95bcbf");
        if (result.isSupported) {
            return (HashMap) result.result;
        }
        // Keeps the text between the first '{' and the last '}'; with no '{' it starts at 0, and
        // with no '}' substring throws.
        String input2 = input.substring(input.indexOf(123) + 1, input.lastIndexOf(125));
        // Commas are not quote-aware: each one starts a new element.
        String[] elements = input2.split(",");
        for (int i = 0; i < elements.length; i++) {
            elements[i] = elements[i].trim();
        }
        HashMap<String, String> m = new HashMap<>();
        for (int i2 = 0; i2 < elements.length; i2++) {
            // Limit 2 splits only at the first ':', so "\"u\": \"a:b\"" gives key u and value a:b.
            // An element without ':', such as the single empty element from "{}", throws
            // ArrayIndexOutOfBoundsException. When a key repeats, its last value wins.
            String[] pairs = elements[i2].split(":", 2);
            m.put(unquote(pairs[0]), unquote(pairs[1]));
        }
        return m;
    }

    public static String unquote(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, "7de650a06ae2906f6421690c04003bd4");
        if (result.isSupported) {
            return (String) result.result;
        }
        int q1 = s.indexOf(34);
        int q2 = s.lastIndexOf(34);
        // With fewer than two quotes, s comes back untrimmed, so an unquoted value keeps the space
        // after its ':'; otherwise the text between the first and last quote is trimmed, e.g. ' "
        // x " ' gives "x".
        if (q1 < 0 || q2 <= q1) {
            return s;
        }
        return s.substring(q1 + 1, q2).trim();
    }

    public static boolean isBlank(String s) {
        if (null == s) {
            return true;
        } else if (s.trim().equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isAllBlank(String... strings) {
        // A null or empty array counts as all blank, while isNoneBlank treats both as false.
        if (strings == null) {
            return true;
        } else {
            for (String str : strings) {
                if (!isBlank(str)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean isNoneBlank(String... strings) {
        if (strings == null || strings.length == 0) {
            return false;
        } else {
            for (String str : strings) {
                if (isBlank(str)) {
                    return false;
                }
            }
            return true;
        }
    }


    public static long toLong(String str) {
        return toLongOrDefault(str, 0);
    }

    public static long toLongOrDefault(String str, long defaultLong) {
        long v;
        try {
            // Null, "", "1.5" and values beyond the long range throw NumberFormatException, which
            // is printed before defaultLong is returned.
            v = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            v = defaultLong;
        }
        return v;
    }
}
