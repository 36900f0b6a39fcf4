// Stand-in for the vendor HTTP library com.bytedance.retrofit2 (not served by any registry): the members the project calls.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Request;

public interface Call<T> {
    SsResponse<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    void cancel();

    boolean isCanceled();

    Request request();

    void abort();

    Object getTag();

    Call<T> clone_2();
}
