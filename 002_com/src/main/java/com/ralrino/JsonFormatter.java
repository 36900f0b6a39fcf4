/*
 * Renders a JSONObject as a string and reports the outcome through getResult.
 */
package com.ralrino;

import org.json.JSONObject;

/**
 * 用于格式化内容的接口
 */
public interface JsonFormatter extends ResultProvider {
    String format(JSONObject jsonObject);
}
