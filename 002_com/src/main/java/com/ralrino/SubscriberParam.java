package com.ralrino;

/**
 * One parameter of a bridge handler. Type 1 is the calling page (an ActivityHolder); type 0 is a
 * value read from the call's params under name, defaultValue when absent ("__all_params__" takes
 * the whole params object).
 */
public class SubscriberParam {
    public static final int TYPE_PARAM = 0;
    public static final int TYPE_CONTEXT = 1;

    public final int type;
    public final Class<?> paramClass;
    public final String name;
    public final String defaultValue;
    public final boolean required;

    public SubscriberParam(int type) {
        this(type, null, null, null, false);
    }

    public SubscriberParam(int type, Class<?> paramClass, String name, String defaultValue, boolean required) {
        this.type = type;
        this.paramClass = paramClass;
        this.name = name;
        this.defaultValue = defaultValue;
        this.required = required;
    }
}
