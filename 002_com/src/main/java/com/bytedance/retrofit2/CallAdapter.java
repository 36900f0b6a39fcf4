/*
 * Declares an adapter contract whose responseType returns a Type and whose adapt turns a Call<R>
 * into a T. Factory subclasses implement get, which picks an adapter from a return type,
 * annotations and a Retrofit instance. Factory also offers two static generic-type helpers. Each
 * helper first hands its arguments to PatchProxy with the shared changeQuickRedirect field and
 * uses the patched result when supported, otherwise delegating to TypeUtils.
 */
package com.bytedance.retrofit2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<T> {

    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        /**
         * Shared by both static helpers, so they consult the same patch state.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        /**
         * The index is boxed into the argument array alongside type; unpatched, the result comes
         * solely from TypeUtils.getParameterUpperBound.
         */
        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            // Robust hot-patch hook: a loaded patch may supply the result instead
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), type}, null, changeQuickRedirect,
                    true, "d58f4527dd3009359e81d681708effd2");
            if (result.isSupported) {
                // A supported patch result is returned as is, skipping TypeUtils entirely.
                return (Type) result.result;
            }
            return TypeUtils.getParameterUpperBound(index, type);
        }

        /**
         * Same pattern as getParameterUpperBound, with only type passed and its own fixed key
         * string.
         */
        protected static Class<?> getRawType(Type type) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true,
                    "0d0621a32ecd960cc7e27dd0b1d1b6f4");
            if (result.isSupported) {
                return (Class) result.result;
            }
            return TypeUtils.getRawType(type);
        }
    }
}
