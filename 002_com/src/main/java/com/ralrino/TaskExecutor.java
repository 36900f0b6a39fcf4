/*
 * Submits Runnables to the ExecutorService taken from ExecutorHolder when the class loads. A null
 * command is dropped without error, and a patch through PatchProxy can take over the call.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TaskExecutor implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static ExecutorService executor = ExecutorHolder.getExecutor();

    static {
        new AtomicInteger();
    }

    public static void execute(Runnable command) {
        if (PatchProxy.proxy(new Object[]{command}, null, changeQuickRedirect, true,
                "14313d9da706ee7c92d701a583d67adb").isSupported) {
            return;
        }
        if (command == null) {
            return;
        }
        executor.submit(command);
    }
}
