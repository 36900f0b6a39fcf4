/*
 * Turns a response body into a typed object. It decodes the body's bytes with the charset the body
 * declares and gives a Gson JsonReader to a preset TypeAdapter. convert is the untyped entry
 * point: it casts its argument to TypedInput and then calls read.
 */
package com.ralrino;

import com.bytedance.retrofit2.mime.TypedInput;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.io.InputStreamReader;

public final class GsonResponseConverter<T> implements ResponseConverter {
  public static ChangeQuickRedirect changeQuickRedirect;
  private final Gson gson;
  private final TypeAdapter<T> adapter;

  GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  public T read(TypedInput value) throws IOException {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "b27e9044896f273e5a6d8e5d989114b1");
    if (patchProxyResult.isSupported) {
      return (T) patchProxyResult.result;
    }
    // UTF-8 is used when the body has no MIME type, and it is also the fallback passed to
    // MimeUtils.parseCharset.
    String charset = "UTF-8";
    if (value.mimeType() != null) {
      charset = MimeUtils.parseCharset(value.mimeType(), charset);
    }
    InputStreamReader isr = new InputStreamReader(value.in(), charset);
    JsonReader jsonReader = gson.newJsonReader(isr);
    try {
      return adapter.read(jsonReader);
    } finally {
      // Closing in finally releases the body stream whether parsing succeeds or throws. A failed
      // close is ignored so that it never hides the adapter's result or exception.
      if (isr != null) {
        try {
          isr.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  @Override
  public Object convert(Object arg) throws IOException {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, "fece4f4964e5e4e0165174c51532399e");
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result;
    }
    return this.read((TypedInput) arg);
  }
}
