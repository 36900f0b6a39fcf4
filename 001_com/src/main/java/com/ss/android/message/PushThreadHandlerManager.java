/*
 * Runs posted Runnables on one shared background HandlerThread, which the private constructor
 * starts when inst() first builds the instance under a class lock. The WeakHandler sends plain
 * messages to handleMsg, which ignores them, so only posted Runnables do any work. Every Runnable
 * runs in order on that single thread.
 */
package com.ss.android.message;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PushThreadHandlerManager implements WeakHandler.IHandler {
  public static ChangeQuickRedirect changeQuickRedirect;
  private static PushThreadHandlerManager sInstance;
  private final Looper mLooper;
  private final WeakHandler mHandler;
  private final HandlerThread thread;

  public static PushThreadHandlerManager inst() {
    PatchProxyResult patch = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11151);
    if (patch.isSupported) {
      return (PushThreadHandlerManager) patch.result;
    }
    if (sInstance == null) {
      synchronized (PushThreadHandlerManager.class) {
        if (sInstance == null) {
          sInstance = new PushThreadHandlerManager();
        }
      }
    }
    return sInstance;
  }

  private PushThreadHandlerManager() {
    super();
    thread = new HandlerThread("PushThreadHandler");
    // The thread must be started before getLooper, which waits until the thread has created its
    // looper.
    thread.start();
    mLooper = thread.getLooper();
    mHandler = new WeakHandler(mLooper, this);
  }

  @Override
  public void handleMsg(Message msg) {
  }

  public Looper getLooper() {
    return mLooper;
  }

  public WeakHandler getHandler() {
    return mHandler;
  }

  public void postRunnable(Runnable runnable) {
    if (PatchProxy.proxy(new Object[] {runnable}, this, changeQuickRedirect, false, 11152).isSupported) return;
    postRunnable(runnable, 0);
  }

  public void postRunnable(Runnable runnable, long delay) {
    if (PatchProxy.proxy(new Object[] {runnable, new Long(delay)}, this, changeQuickRedirect, false, 11153).isSupported) return;
    // A delay of zero or below posts at once; for example, a delay of 500 schedules the Runnable
    // about 500 ms later on the same thread.
    if (delay <= 0) {
      mHandler.post(runnable);
    } else {
      mHandler.postDelayed(runnable, delay);
    }
  }
}
