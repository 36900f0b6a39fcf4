package com.ralrino;

import com.bytedance.bdlocation.BDLocation;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a BDLocation's place from the JSON BDLocationSerializer writes; an absent or null field stays null.
 */
public class BDLocationDeserializer implements JsonDeserializer<BDLocation> {

    @Override
    public BDLocation deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        BDLocation location = new BDLocation(string(json, "country"), string(json, "administrativeArea"),
                string(json, "city"));
        JsonElement locationType = json.get("locationType");
        if (locationType != null && !locationType.isJsonNull()) {
            location.setLocationType(locationType.getAsInt());
        }
        return location;
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
