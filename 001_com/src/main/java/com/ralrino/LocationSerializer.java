package com.ralrino;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes an Android Location as JSON: provider, position and time, and accuracy, altitude, speed and bearing
 * when the fix has them. LocationDeserializer reads the same fields back.
 */
public class LocationSerializer implements JsonSerializer<Location> {

    @Override
    public JsonElement serialize(Location location, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("provider", location.getProvider());
        json.addProperty("latitude", location.getLatitude());
        json.addProperty("longitude", location.getLongitude());
        json.addProperty("time", location.getTime());
        if (location.hasAccuracy()) {
            json.addProperty("accuracy", location.getAccuracy());
        }
        if (location.hasAltitude()) {
            json.addProperty("altitude", location.getAltitude());
        }
        if (location.hasSpeed()) {
            json.addProperty("speed", location.getSpeed());
        }
        if (location.hasBearing()) {
            json.addProperty("bearing", location.getBearing());
        }
        return json;
    }
}
