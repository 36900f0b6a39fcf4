/*
 * A Runnable that shows a short Toast warning that available storage is low and the game may not
 * run correctly. acsk posts it to the main looper, because a Toast needs a thread with a Looper.
 */
package com.ralrino;

import android.content.Context;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LowStorageToastTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context mContext;

    public LowStorageToastTask(Context context) {
        this.mContext = context;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7d6e879395316b880955d60f1eab162f").isSupported) {
            return;
        }
        Toast.makeText(mContext,"可用存储空间过低，游戏运行可能不正常",Toast.LENGTH_SHORT).show();
    }

}
