package com.ralrino;

import org.json.JSONObject;

/**
 * What a bridge method hands back to the page through {@link ActivityHolder#setListener}: the
 * result the page's callback receives.
 */
public interface ActivityListener {

    JSONObject toJSON();
}
