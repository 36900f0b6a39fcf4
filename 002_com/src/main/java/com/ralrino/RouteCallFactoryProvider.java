package com.ralrino;

import android.content.Context;

/**
 * The RouteCallFactory for a context.
 */
public final class RouteCallFactoryProvider {
    private RouteCallFactoryProvider() {
    }

    public static RouteCallFactory get(Context context) {
        return DefaultRouteFactory.getInstance(context);
    }
}
