package com.ralrino;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Reads response bodies and writes request bodies as JSON with the given Gson.
 */
public final class GsonConverters extends Converter.Factory {
    private final Gson gson;

    private GsonConverters(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    public static GsonConverters create() {
        return create(new Gson());
    }

    public static GsonConverters create(Gson gson) {
        return new GsonConverters(gson);
    }

    @Override
    public Converter<?, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, ?> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, Object>() {
            @Override
            public Object convert(Object value) throws IOException {
                StringWriter out = new StringWriter();
                adapter.write(gson.newJsonWriter(out), value);
                return new TypedByteArray("application/json; charset=UTF-8",
                        out.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
