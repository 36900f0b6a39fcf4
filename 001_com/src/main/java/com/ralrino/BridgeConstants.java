/*
 * Shared string keys and values for bridge payloads and results, such as the key that delivers the
 * whole parameter object to a handler and the denial reason.
 */
package com.ralrino;

public class BridgeConstants {
    public static final String ALL_PARAMS_KEY = "__all_params__";
    public static final String CODE = "code";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";
    public static final String NO_PRIVILEGE = "noPrivilege";
    public static final String ICON_SUCCESS = "icon_success";
    public static final String WEB = "web";
}
