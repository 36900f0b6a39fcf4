/*
 * Routes numbered request types, each with its own argument array, to helper classes and returns
 * their result or a status value. Types 2 and 3 run HTTP calls with the id forced to -1, while
 * types 7 and 8 pass the caller's requestId on to HttpRequester. Most helpers check the argument
 * count first and return the string "Invalid argument" on a mismatch instead of throwing.
 * Arguments are cast to String, Map or byte[] without type checks, so a wrong type raises
 * ClassCastException. Actions with no result (4, 9, 12) return 0, and any unmatched type returns
 * "Unknown action".
 */
package com.ralrino;

import java.util.Map;

public class ActionDispatcher {

    /**
     * requestId is read only by types 7 and 8; every other branch ignores it.
     */
    public static Object dispatch(int requestType, long requestId, Object... args) {
        switch (requestType) {
            case 0: {
                return "Hello";
            }
            case 1: {
                return getArgClassName(args);
            }
            case 2: {
                return httpGet(-1L, args);
            }
            case 3: {
                return httpPost(-1L, args);
            }
            case 4: {
                AppInitializer.reportDeviceInfo();
                return 0;
            }
            case 5: {
                return convertBoolean(args);
            }
            case 6: {
                return combineStrings(args);
            }
            case 7: {
                return httpGet(requestId, args);
            }
            case 8: {
                return httpPost(requestId, args);
            }
            case 9: {
                forwardLog(args);
                return 0;
            }
            case 10: {
                return lookupEvent(args);
            }
            case 11: {
                return checkPermission(args);
            }
            case 12: {
                // The first call forces the enum singleton to be built, and building it registers
                // a listener with ListenerHub; later calls do nothing more, and the instance
                // itself is discarded.
                ReportServiceHolder.getInstance();
                return 0;
            }
        }
        return "Unknown action";
    }

    private static String checkPermission(Object[] args) {
        //argument数，args下标从0开始
        if (args.length == 0) {
            return "Invalid argument";
        }
        // args[0] must be a String permission name; any other type throws ClassCastException.
        String permission = (String) args[0];
        return PermissionChecker2.hasPermission(permission) ? "true" : "false";
    }


    @SuppressWarnings("UnnecessaryLocalVariable")
    private static String getArgClassName(Object[] args) {
        String result;
        if (args.length != 1) {
            result = "Invalid argument";
        } else {
            // Gives the runtime class's binary name; a null args[0] throws NullPointerException.
            result = args[0].getClass().getName();
        }
        return result;
    }

    // A requestId of -1 makes a synchronous request.
    private static Object httpGet(long requestId, Object[] args) {
        // Accepts 1 to 3 args in the order url, headers map, query map; maps that are not supplied
        // stay null.
        if (args.length < 1 || args.length > 3) {
            return "Invalid argument";
        }
        String url = (String) args[0];
        Map<String, Object> headers = null;
        Map<String, Object> queryParams = null;
        if (args.length > 1) {
            headers = (Map<String, Object>) args[1];
        }
        if (args.length > 2) {
            queryParams = (Map<String, Object>) args[2];
        }
        if (requestId == -1) {
            return HttpRequester.getRequest(url, headers, queryParams);
        } else {
            return HttpRequester.getRequestWithId(requestId, url, headers, queryParams);
        }
    }

    private static Object httpPost(long requestId, Object[] args) {
        // Accepts 2 to 4 args: url, body bytes, then an optional headers map and an optional query
        // map.
        if (args.length < 2 || args.length > 4) {
            return "Invalid argument";
        }
        String url = (String) args[0];
        byte[] postData = (byte[]) args[1];
        Map<String, Object> headers = null;
        Map<String, Object> queryParams = null;
        if (args.length > 2) {
            headers = (Map<String, Object>) args[2];
        }
        if (args.length > 3) {
            queryParams = (Map<String, Object>) args[3];
        }
        if (requestId == -1) {
            return HttpRequester.postRequest(url, postData, headers, queryParams);
        } else {
            return HttpRequester.postRequestWithId(requestId, url, postData, headers, queryParams);
        }
    }

    private static Object convertBoolean(Object[] args) {
        if (args.length == 0) {
            return "Invalid argument";
        }
        // Boolean.valueOf yields true only for "true" in any letter case; null or any other text
        // yields false.
        boolean flag = Boolean.valueOf((String) args[0]);
        return LauncherAppScanner.getLauncherApps(flag);
    }

    private static Object lookupEvent(Object[] args) {
        if (args.length == 0) {
            return "Invalid argument";
        }
        String packageName = (String) args[0];
        return SignatureUtils.getPackageCertInfo(packageName);
    }

    private static Object combineStrings(Object[] args) {
        // Needs exactly three Strings, which are passed on in the same order.
        if (args.length != 3) {
            return "Invalid argument";
        }
        String msg = InstrumentationResolver
                .resolveInstrumentationClass((String) args[0], (String) args[1],
                        (String) args[2]);
        return msg;
    }

    private static void forwardLog(Object[] args) {
        // A wrong count is ignored silently here, unlike the helpers that return "Invalid
        // argument".
        if (args.length != 3) {
            return;
        }
        // Integer.valueOf throws NumberFormatException on non-numeric text such as "12a", and that
        // exception escapes dispatch.
        int data1 = Integer.valueOf((String) args[0]);
        boolean data2 = Boolean.valueOf((String) args[1]);
        String data3 = (String) args[2];
        EmulatorDetector.notifyResult(data1, data2, data3);
    }
}
