// Stand-in for the SDK's repackaged copy of Timber (com.bytedance.ugame.framework.module.network.log.timber.Timber),
// which is not in the sources. It hands everything to the real Timber (timber.log.Timber), so the trees
// planted here also receive the lines of the files that use timber.log.Timber directly.
package com.bytedance.ugame.framework.module.network.log.timber;

public final class Timber {
    private Timber() {
    }

    /** Logs to logcat with the tag of the calling class, as Timber's DebugTree does. */
    public static class DebugTree extends timber.log.Timber.DebugTree {
    }

    public static void plant(timber.log.Timber.Tree tree) {
        timber.log.Timber.plant(tree);
    }

    public static int treeCount() {
        return timber.log.Timber.treeCount();
    }

    public static timber.log.Timber.Tree tag(String tag) {
        return timber.log.Timber.tag(tag);
    }

    public static void d(String tag, String message) {
        timber.log.Timber.tag(tag).d(message);
    }

    public static void i(String tag, String message) {
        timber.log.Timber.tag(tag).i(message);
    }

    public static void w(String tag, String message) {
        timber.log.Timber.tag(tag).w(message);
    }

    public static void e(String tag, String message) {
        timber.log.Timber.tag(tag).e(message);
    }

    public static void e(String tag, String message, Throwable t) {
        timber.log.Timber.tag(tag).e(t, message);
    }
}
