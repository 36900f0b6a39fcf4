package com.ralrino;

import android.content.Intent;
import android.net.Uri;

/**
 * The intent a routed url stands for: the url as its data and each query parameter as a string
 * extra, so the opened screen reads them from its extras (the web page reads "url").
 */
public class RouteIntent {
    private final String url;

    public RouteIntent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url == null) {
            return intent;
        }
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        return intent;
    }
}
