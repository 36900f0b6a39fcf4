/*
 * Routes a named JS call with its JSON parameters for an activity holder, gates pages through
 * isAllowed, and returns a holder-scoped argument that may be null.
 */
package com.ralrino;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * js call分发器
 */
public interface JsCallDispatcher {

    boolean dispatchCall(ActivityHolder activityHolder, String actionName, JSONObject param);

    boolean isAllowed(ActivityHolder activityHolder);

    @Nullable
    <T> T getArgument(ActivityHolder activityHolder);
}
