package com.ralrino;

import android.app.Application;
import android.content.Context;

/**
 * Gives the network stack the application's context.
 */
public class ApplicationContextHolder {
    private final Application application;

    public ApplicationContextHolder(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }
}
