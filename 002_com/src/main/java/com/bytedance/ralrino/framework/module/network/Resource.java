/*
 * An immutable value that pairs a load status with optional data and an optional message, built
 * only through the success, error and loading factories. equals and hashCode compare all three
 * fields, so two separately built results with the same content count as equal.
 * NetworkOnlyBoundResource relies on this to skip publishing a value that is the same as the
 * current one.
 */
package com.bytedance.ralrino.framework.module.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.ObjectUtils;

/**
 * A generic class holding a status together with its data and message
 */
public class Resource<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The three states a request result can be in, stored in the status field.
     */
    public enum Status {
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 錯誤
         */
        ERROR,
        /**
         * 加載中
         */
        LOADING;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    @NonNull
    public final Status status;
    @Nullable
    public final T data;
    @Nullable
    public final String message;

    /**
     * The constructor is private, so each status is paired with its data and message only through
     * the factories below.
     */
    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Static factories pass null in place of an instance and true where the instance methods pass
     * false; a success result never carries a message.
     */
    public static <T> Resource<T> success(@NonNull T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true,
                "4363b66ca14164f9320f7e9d4185a257");
        if (result.isSupported) {
            return (Resource<T>) result.result;
        }
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * An error can still carry data, such as earlier content to keep showing, together with its
     * message.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg, data}, null, changeQuickRedirect, true,
                "e5fedbea4d438ca5c08b658ba528b29c");
        if (result.isSupported) {
            return (Resource<T>) result.result;
        }
        return new Resource<>(Status.ERROR, data, msg);
    }

    /**
     * A loading result has no message and may carry data that is already available.
     */
    public static <T> Resource<T> loading(@Nullable T data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true,
                "07c0947985f64a03375bf9307b8a6f13");
        if (result.isSupported) {
            return (Resource<T>) result.result;
        }
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false,
                "19d88e27be86de3bfd83c4cab74f6877");
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Two Resources are equal only if they are the same class with equal status, data and
        // message, compared through ObjectUtils.equals; for example error("timeout", null) equals
        // another error("timeout", null).
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Resource<?> resource = (Resource<?>) o;
        return status == resource.status && ObjectUtils.equals(data,
                resource.data) && ObjectUtils.equals(message, resource.message);
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "f4c21c2815238af3f30351e5f5f05dca");
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The hash uses the same three fields as equals, so equal Resources always produce equal
        // hash codes.
        return ObjectUtils.hash(status, data, message);
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "b1bbeffd8899f623a8f0d0ff84511838");
        if (result.isSupported) {
            return (String) result.result;
        }
        return "Resource{" + "status=" + status + ", data=" + data + ", message='" + message + '\'' +
                '}';
    }
}
