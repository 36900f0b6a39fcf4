/*
 * Contract for objects that convert themselves to and from a JSONObject.
 */
package com.ss.android.download.api.clean;

import org.json.JSONObject;

public interface IJsonable {

    JSONObject toJson();

    void parse(JSONObject json);
}
