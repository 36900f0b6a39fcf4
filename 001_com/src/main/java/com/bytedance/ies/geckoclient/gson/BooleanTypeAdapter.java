/*
 * Gson adapter for Boolean that writes true, false or null and reads JSON booleans, nulls or
 * numbers.
 */
package com.bytedance.ies.geckoclient.gson;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken jsonToken = in.peek();
        switch (jsonToken) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            // Numbers are read as int, and any nonzero value counts as true, so 0 gives false and
            // 2 gives true. Other token types, such as strings, throw JsonParseException.
            case NUMBER:
                return in.nextInt() != 0;
            default:
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + jsonToken);
        }
    }
}
