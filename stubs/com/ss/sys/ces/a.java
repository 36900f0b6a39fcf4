// Stand-in for the security SDK's native entry point (com.ss.sys.ces.a), whose library cannot load
// here. Its meta calls answer null, as the real one does when its native part is missing; the
// callers' own null paths then run.
package com.ss.sys.ces;

import android.content.Context;

public final class a {
    private a() {
    }

    public static Object meta(int id, Context context, Object arg) {
        return null;
    }
}
