package com.ralrino;

import com.bytedance.retrofit2.CallAdapter;

/**
 * The call adapters every Retrofit of the SDK gets: besides the Call itself, which Retrofit adapts on its
 * own, a service method may return a LiveData of ApiResponse that runs the call once it is observed.
 */
public final class CallAdapterFactories {
    private CallAdapterFactories() {
    }

    public static CallAdapter.Factory createDefault() {
        return new LiveDataCallAdapterFactory();
    }
}
