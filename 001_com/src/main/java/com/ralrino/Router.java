package com.ralrino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * One routed url. RouterHelper.buildRoute makes it with the class the route table names for the
 * url; open() starts that activity with the url's intent. A host registered with addRoute gets its
 * own Router subclass, which overrides open(Context).
 */
public class Router {
    private Context context;
    private RouteIntent routeIntent;
    private String targetClass;

    void bind(Context context, String url, String targetClass) {
        this.context = context;
        this.routeIntent = new RouteIntent(url);
        this.targetClass = targetClass;
    }

    public RouteIntent getRouteIntent() {
        return routeIntent;
    }

    /**
     * The class name the route table maps the url to, or null when no route matches.
     */
    public String getTargetClass() {
        return targetClass;
    }

    public void open() {
        open(context);
    }

    public void open(Context context) {
        if (context == null || targetClass == null) {
            Log.w("RouterHelper", "no route for " + (routeIntent == null ? null : routeIntent.getUrl()));
            return;
        }
        Intent intent = routeIntent.buildIntent();
        intent.setClassName(context, targetClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
