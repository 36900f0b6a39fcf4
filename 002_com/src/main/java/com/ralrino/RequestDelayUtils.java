package com.ralrino;

import java.util.Calendar;
import java.util.Collection;
import java.util.Random;

/**
 * The rules of the request delay the network config can switch on: a daily time window given as
 * "HH:mm" strings, a list of api paths, and a random delay below a bound.
 */
public final class RequestDelayUtils {
    private static final Random RANDOM = new Random();

    private RequestDelayUtils() {
    }

    /** True when now lies in [start, end); a window across midnight is allowed. Empty or bad bounds give false. */
    public static boolean isInTimeWindow(String start, String end) {
        int s = minutes(start);
        int e = minutes(end);
        if (s < 0 || e < 0) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return s <= e ? now >= s && now < e : now >= s || now < e;
    }

    private static int minutes(String hhmm) {
        if (hhmm == null) {
            return -1;
        }
        String[] parts = hhmm.trim().split(":");
        try {
            int h = Integer.parseInt(parts[0].trim());
            int m = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            return h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** True when the path equals or starts with one of the listed api paths. */
    public static boolean isListed(String path, Collection<String> apis) {
        if (path == null || apis == null) {
            return false;
        }
        for (String api : apis) {
            if (api != null && !api.isEmpty() && (path.equals(api) || path.startsWith(api))) {
                return true;
            }
        }
        return false;
    }

    /** A random value in [0, bound); 0 for a bound of 0 or less. */
    public static int randomInt(int bound) {
        return bound > 0 ? RANDOM.nextInt(bound) : 0;
    }
}
