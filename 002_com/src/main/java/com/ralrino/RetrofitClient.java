package com.ralrino;

import com.bytedance.retrofit2.client.Client;
import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

/**
 * The client a Retrofit of the SDK sends its requests through.
 */
public interface RetrofitClient extends Client {
    @Override
    Call2 newSsCall(Request request) throws IOException;

    interface Factory extends Client.Provider {
        @Override
        RetrofitClient createClient();
    }
}
