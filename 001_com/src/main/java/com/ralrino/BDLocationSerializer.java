package com.ralrino;

import com.bytedance.bdlocation.BDLocation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a BDLocation's place as JSON: country, administrative area (province), city and location type.
 * BDLocationDeserializer reads the same fields back.
 */
public class BDLocationSerializer implements JsonSerializer<BDLocation> {

    @Override
    public JsonElement serialize(BDLocation location, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("country", location.getCountry());
        json.addProperty("administrativeArea", location.getAdministrativeArea());
        json.addProperty("city", location.getCity());
        json.addProperty("locationType", location.getLocationType());
        return json;
    }
}
