package com.ralrino;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The call adapters every Retrofit of the SDK gets: a service method may return the Call itself,
 * or a LiveData of ApiResponse that runs the call once it is observed.
 */
public final class CallAdapterFactories {
    private CallAdapterFactories() {
    }

    public static CallAdapter.Factory createDefault() {
        final LiveDataCallAdapterFactory liveData = new LiveDataCallAdapterFactory();
        return new CallAdapter.Factory() {
            @Override
            public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                if (getRawType(returnType) == Call.class) {
                    if (!(returnType instanceof ParameterizedType)) {
                        throw new IllegalStateException("Call return type must be parameterized as Call<Foo>");
                    }
                    final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
                    return new CallAdapter<Call<?>>() {
                        @Override
                        public Type responseType() {
                            return responseType;
                        }

                        @Override
                        public <R> Call<?> adapt(Call<R> call) {
                            return call;
                        }
                    };
                }
                return liveData.get(returnType, annotations, retrofit);
            }
        };
    }
}
