// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/** A body held in memory; used both for request bodies and for read responses. */
public class TypedByteArray implements TypedInput, TypedOutput {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        if (bytes == null) throw new NullPointerException("bytes");
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public InputStream in() {
        return new ByteArrayInputStream(bytes);
    }

    /** The body as text, in the charset its mime type names (UTF-8 otherwise). */
    @Override
    public String toString() {
        String charset = "UTF-8";
        int i = mimeType.toLowerCase(Locale.US).indexOf("charset=");
        if (i >= 0) {
            String c = mimeType.substring(i + 8).split("[;\\s]")[0].replace("\"", "");
            if (Charset.isSupported(c)) charset = c;
        }
        return new String(bytes, Charset.forName(charset));
    }
}
