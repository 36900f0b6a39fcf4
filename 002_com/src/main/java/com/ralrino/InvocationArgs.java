package com.ralrino;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IInterface;

/**
 * Names the resource a hooked call is about, so an acquire and its release match up.
 */
public final class InvocationArgs {

    private InvocationArgs() {
    }

    /**
     * The first PendingIntent or Intent among the arguments (its creator package and identity for a
     * PendingIntent, its uri for an Intent); failing those the first binder listener (an IInterface),
     * then the first other object argument (not a number, string or boolean), by class and identity;
     * "" when there is none.
     */
    public static String extractIntentInfo(Object[] args) {
        if (args == null) {
            return "";
        }
        for (Object arg : args) {
            if (arg instanceof PendingIntent) {
                PendingIntent pi = (PendingIntent) arg;
                return "PendingIntent:" + pi.getCreatorPackage() + "@" + Integer.toHexString(pi.hashCode());
            }
            if (arg instanceof Intent) {
                return ((Intent) arg).toUri(0);
            }
        }
        for (Object arg : args) {
            if (arg instanceof IInterface) {
                return arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
            }
        }
        for (Object arg : args) {
            if (arg != null && !(arg instanceof Number) && !(arg instanceof CharSequence) && !(arg instanceof Boolean)) {
                return arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
            }
        }
        return "";
    }
}
