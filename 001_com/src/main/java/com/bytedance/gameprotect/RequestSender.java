/*
 * Runs HTTP requests for callers such as native code. Each call splits the URL into a base and a
 * path with UrlSplitter and builds an ApiService for that base through RetrofitFactory. params
 * becomes the query map and extra becomes the headers. A requestId of -1 runs the call
 * synchronously and returns the body bytes or an error string. Any other id queues the call and
 * returns 0; ResponseCallback later reports the body, status code or failure to EventReporter2
 * under that id.
 */
package com.bytedance.gameprotect;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.RequestBuilder;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.ralrino.EventReporter2;
import com.ralrino.RetrofitFactory;
import com.ralrino.UrlSplitter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSender {
    /**
     * Every value is turned into its toString form; a null value throws NullPointerException,
     * which the callers' catch turns into the error string.
     */
    private static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue().toString());
        }
        return result;
    }

    @NonNull
    private static List<Header> toHeaderList(@Nullable Map<String, Object> extra) {
        // Null gives an empty list, so the header argument is never null.
        if (extra == null) return new ArrayList<>();

        List<Header> headerList = new ArrayList<>(extra.size());
        for (Map.Entry<String, Object> entry: extra.entrySet()) {
            headerList.add(new Header(entry.getKey(), entry.getValue().toString()));
        }

        return headerList;
    }

    /**
     * Copies the whole body into memory in 4096-byte chunks, then closes both streams; an
     * IOException from reading goes to the caller.
     */
    private static byte[] readStream(@NonNull TypedInput body) throws IOException{
        ByteArrayOutputStream memory = new ByteArrayOutputStream();
        InputStream input = body.in();
        byte[] buffer = new byte[4096];
        int len;

        // The loop ends once read returns a count of zero or less, which includes the -1 that
        // marks end of stream.
        while ((len = input.read(buffer)) > 0) {
            memory.write(buffer, 0, len);
        }
        memory.flush();
        memory.close();
        input.close();

        return memory.toByteArray();
    }

    @SuppressWarnings("unused")
    public static Object sendRequest(long requestId, @NonNull String url, @Nullable Map<String, Object> params, @Nullable Map<String, Object> extra) {
        // Null maps become empty ones, so both converters always get a map.
        if (params == null) params = new HashMap<>();
        if (extra == null) extra = new HashMap<>();

        try {
            Pair<String, String> addressInfo = UrlSplitter.split(url, null);
            String baseUrl = addressInfo.first;
            String reqUrl = addressInfo.second;

            ApiService api = RetrofitFactory.createService(baseUrl, ApiService.class);
            // The trailing false fills the @AddCommonParam parameter named skip.
            Call<TypedInput> call = api.fetch(reqUrl, toStringMap(params), toHeaderList(extra), false);

            // -1 means run the call on this thread: for example, requestId 7 queues the call and
            // returns 0 at once, while -1 waits and returns the body as a byte[].
            if (requestId != -1) {
                call.enqueue(new ResponseCallback(requestId));
                return 0;
            } else {
                // execute blocks the calling thread until the response arrives.
                SsResponse<TypedInput> response = call.execute();
                if (response.isSuccessful()) {
                    return readStream(response.body());
                } else {
                    // Unsuccessful responses and thrown exceptions both give the same string, so
                    // callers detect success by getting a byte[] back.
                    return "Exception occurred";
                }
            }
        } catch (Exception ignored) {}

        // Reached only after an exception, whether from splitting the URL, creating the service,
        // converting the maps or running the request.
        return "Exception occurred";
    }

    @SuppressWarnings("unused")
    public static Object sendRawRequest(long requestId, @NonNull String url, @NonNull byte[] data, @Nullable Map<String, Object> params, @Nullable Map<String, Object> extra) {
        if (params == null) params = new HashMap<>();
        if (extra == null) extra = new HashMap<>();

        try {
            Pair<String, String> addressInfo = UrlSplitter.split(url, null);
            String baseUrl = addressInfo.first;
            String reqUrl = addressInfo.second;

            ApiService api = RetrofitFactory.createService(baseUrl, ApiService.class);
            // The raw data becomes a POST body typed application/octet-stream; the rest follows
            // the same flow as sendRequest.
            TypedByteArray byteArray = new TypedByteArray("application/octet-stream", data);
            Call<TypedInput> call = api.post(reqUrl, byteArray, toStringMap(params), toHeaderList(extra), false);

            // Same choice as sendRequest: -1 blocks and returns bytes, any other id queues the
            // call and returns 0.
            if (requestId != -1) {
                call.enqueue(new ResponseCallback(requestId));
                return 0;
            } else {
                SsResponse<TypedInput> response = call.execute();
                if (response.isSuccessful()) {
                    return readStream(response.body());
                } else {
                    return "Exception occurred";
                }
            }
        } catch (Exception ignored) {}

        return "Exception occurred";
    }

    public interface ApiService {
        @GET
        Call<TypedInput> fetch(@Url String reqUrl, @QueryMap(encode = true) Map<String, String> params, @HeaderList List<Header> headers, @AddCommonParam boolean skip);
        @POST
        Call<TypedInput> post(@Url String reqUrl, @Body TypedByteArray data, @QueryMap(encode = true) Map<String, String> params, @HeaderList List<Header> headers, @AddCommonParam boolean skip);
    }

    /**
     * Holds the requestId of a queued call so its result can be matched later; only
     * onAsyncResponse and onFailure report anything.
     */
    public static class ResponseCallback implements ExpandCallback<TypedInput> {
        private long requestId;

        @Override
        public void onAsyncPreRequest(RequestBuilder requestBuilder) {
        }

        @Override
        public void onAsyncResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
            try {
                // A successful response reads body, otherwise errorBody, so the server's bytes are
                // reported with the status code as a string such as "404".
                byte[] bytes = readStream(response.isSuccessful()? response.body(): response.errorBody());
                EventReporter2.reportBytes(requestId, String.valueOf(response.code()), bytes);
            } catch (IOException ignored) {
                // If reading fails, the status code is still reported, with null in place of the
                // bytes.
                EventReporter2.reportBytes(requestId, String.valueOf(response.code()), null);
            }
        }

        @Override
        public void onResponse(Call<TypedInput> call, SsResponse<TypedInput> response) {
        }

        @Override
        public void onFailure(Call<TypedInput> call, Throwable throwable) {
            // A failed call reports only the throwable's message, which can be null.
            EventReporter2.reportString(requestId, throwable.getMessage());
        }

        ResponseCallback(long requestId) {
            this.requestId = requestId;
        }
    }
}
