/*
 * Tracks whether a stream has finished and tells its registered listeners exactly once. Listeners
 * sit in a list guarded by its own lock, and the completed flag is guarded by the object's
 * monitor. notifyComplete and notifyError both call markCompleted first, and only the call that
 * first flips the flag proceeds. That call takes a copy of the listeners, clears the registry and
 * invokes each listener outside any lock. After that, later notify calls do nothing, and listeners
 * added later are never called.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class CompletionNotifier {

  /**
   * Static hook passed to every PatchProxy.proxy call in this class; when a call reports
   * isSupported, the method body below it is skipped.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  
  /**
   * Guarded by this object's monitor; goes from false to true once and is never reset.
   */
  private boolean complete = false;
  /**
   * Guarded by its own monitor, separate from the one protecting the flag.
   */
  private ArrayList<StreamListener> listeners = new ArrayList<StreamListener>();
  
  /**
   * Package-private, so only classes in com.ralrino create notifiers.
   */
  CompletionNotifier() {
    
  }
  
  public boolean isComplete() {
    // Reading under the same monitor that markCompleted writes under lets other threads see the
    // flag once it is set.
    synchronized(this) {
      return complete;
    }
  }
  
  public void addListener(final StreamListener listener) {
    if (PatchProxy.proxy(new Object[]{listener}, this, CompletionNotifier.changeQuickRedirect, false, "dff621ea2f7f883c8354c70c2e5f1719").isSupported) {
      return;
    }
    synchronized(listeners) {
      listeners.add(listener);
    }
  }
  
  public void removeListener(final StreamListener listener) {
    if (PatchProxy.proxy(new Object[]{listener}, this, CompletionNotifier.changeQuickRedirect, false, "6ef53db589e02f15c0f87f332d2a043f").isSupported) {
      return;
    }
    synchronized(listeners) {
      listeners.remove(listener);
    }
  }
  
  public void notifyComplete(final StreamEvent event) {
    if (PatchProxy.proxy(new Object[]{event}, this, CompletionNotifier.changeQuickRedirect, false, "8248494e494bbb028bf2c6d30640492a").isSupported) {
      return;
    }
    // markCompleted returns false only on the first call, so a notifyComplete followed by a
    // notifyError delivers only onComplete.
    if (!this.markCompleted()) {
      // Iterating a drained copy lets a listener call addListener or removeListener from its
      // callback without touching the list being looped over.
      for (final StreamListener streamListener : this.drainListeners()) {
        streamListener.onComplete(event);
      }
    }
  }
  
  public void notifyError(final StreamEvent event) {
    if (PatchProxy.proxy(new Object[]{event}, this, CompletionNotifier.changeQuickRedirect, false, "b5272fa1fce8d834cabd244aa3d95297").isSupported) {
      return;
    }
    if (!this.markCompleted()) {
      for (final StreamListener streamListener : this.drainListeners()) {
        streamListener.onError(event);
      }
    }
  }
  
  // Sets the complete flag; returns whether it was already set.
  private boolean markCompleted() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, CompletionNotifier.changeQuickRedirect, false, "debb2fcf80cd7a3faa1915d3fa55951f");
    if (result.isSupported) {
      // When the proxy handles the call, its result stands in for the flag check.
      return (Boolean) result.result;
    }
    // Checking and setting under one lock hold means that, of two racing notify calls, only one
    // sees false.
    synchronized(this) {
      // isComplete takes this same monitor again, which is allowed because Java monitors are
      // reentrant.
      final boolean complete = this.isComplete();
      if (!complete) {
        this.complete = true;
      }
      return complete;
    }
  }
  
  // Returns a copy of the registered listeners and clears the registry.
  private List<StreamListener> drainListeners() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, CompletionNotifier.changeQuickRedirect, false, "8c8a270881ef6706e818bf7550801b3d");
    if (result.isSupported) {
      return (List<StreamListener>) result.result;
    }
    synchronized(this.listeners) {
      // Copying and clearing under one lock means a listener cannot be both returned and left
      // behind.
      final ArrayList<StreamListener> list = new ArrayList<StreamListener>(this.listeners);
      this.listeners.clear();
      return list;
    }
  }
}
