/*
 * Turns a network call into a LiveData of ApiResponse. adapt hands the call to adaptToLiveData,
 * whose LiveData enqueues the call the first time an observer makes it active. It then posts
 * either the response or the failure as its value.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ralrino.framework.module.network.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapts a call to a LiveData that enqueues the call once, when it first becomes active.
 */
public class LiveDataCallAdapter implements CallAdapter {
	private final Type responseType;

	public LiveDataCallAdapter(Type responseType) {
		this.responseType = responseType;
	}

	@Override
	public Type responseType() {
		return responseType;
	}

	@Override
	public Object adapt(final Call call) {
		return adaptToLiveData(call);
	}

	public <R> LiveData<ApiResponse<?>> adaptToLiveData(final Call<R> call) {
		return new LiveData<ApiResponse<?>>() {
			AtomicBoolean enqueued = new AtomicBoolean(false);

			@Override
			protected void onActive() {
				super.onActive();
				// compareAndSet lets only the first activation enqueue the call. Later
				// reactivations keep the value already posted rather than sending the request
				// again.
				if (enqueued.compareAndSet(false, true)) {
					call.enqueue(new Callback<R>() {
						@Override
						public void onResponse(Call<R> call, SsResponse<R> response) {
							// postValue, unlike setValue, may be called from any thread, so it
							// works wherever the callback runs.
							postValue(new ApiResponse<>(response));
						}

						@Override
						public void onFailure(Call<R> call, Throwable throwable) {
							postValue(new ApiResponse<>(throwable));
						}
					});
				}
			}
		};
	}
}
