package com.ralrino;

import android.location.Location;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads an Android Location from the JSON LocationSerializer writes; a field that is absent stays unset.
 */
public class LocationDeserializer implements JsonDeserializer<Location> {

    @Override
    public Location deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject json = element.getAsJsonObject();
        Location location = new Location(json.has("provider") ? json.get("provider").getAsString() : null);
        if (json.has("latitude")) {
            location.setLatitude(json.get("latitude").getAsDouble());
        }
        if (json.has("longitude")) {
            location.setLongitude(json.get("longitude").getAsDouble());
        }
        if (json.has("time")) {
            location.setTime(json.get("time").getAsLong());
        }
        if (json.has("accuracy")) {
            location.setAccuracy(json.get("accuracy").getAsFloat());
        }
        if (json.has("altitude")) {
            location.setAltitude(json.get("altitude").getAsDouble());
        }
        if (json.has("speed")) {
            location.setSpeed(json.get("speed").getAsFloat());
        }
        if (json.has("bearing")) {
            location.setBearing(json.get("bearing").getAsFloat());
        }
        return location;
    }
}
