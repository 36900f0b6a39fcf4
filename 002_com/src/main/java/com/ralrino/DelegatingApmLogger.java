/*
 * ApmLogger that forwards each call to a swappable delegate, which is a SilentLogger until
 * setDelegate installs another. Every logging method, getLevel and setLevel first offer the call
 * to PatchProxy.proxy; when the result isSupported, the method returns at once (getLevel returns
 * the supplied value) and the delegate is never touched. Otherwise the call runs inside
 * synchronized(this), the same lock setDelegate takes, so a swap waits for any call in progress
 * and each call goes entirely to either the old or the new delegate.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DelegatingApmLogger implements ApmLogger {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Takes the same monitor as the forwarding methods, so the new delegate is installed only
     * between calls, never halfway through one.
     */
    public void setDelegate(ApmLogger delegate) {
        synchronized (this) {
            this.delegate = delegate;
        }
    }

    /**
     * Starting with a real logger means calls made before setDelegate still have a target instead
     * of a null reference.
     */
    private ApmLogger delegate = new SilentLogger();

    @Override
    public void verbose(String s) {
        if(PatchProxy.proxy(new Object[]{s},this,changeQuickRedirect,false,"fc692f75eb504fcbb018729b0e33a23f").isSupported)
            return;
        synchronized (this) {
            delegate.verbose(s);
        }
    }

    @Override
    public void debug(String s) {
        if(PatchProxy.proxy(new Object[]{s},this,changeQuickRedirect,false,"7fb5cd0c42b06626c90a824c23c04f79").isSupported)
            return;
        synchronized (this) {
            delegate.debug(s);
        }

    }

    @Override
    public void info(String s) {
        if(PatchProxy.proxy(new Object[]{s},this,changeQuickRedirect,false,"3ef6c8cece28ac4f96059ab660ba745b").isSupported)
            return;
        synchronized (this) {
            delegate.info(s);
        }
    }

    @Override
    public void notice(String s) {
        if(PatchProxy.proxy(new Object[]{s},this,changeQuickRedirect,false,"91b16dd27e9eb45b0108cc8f79c627f5").isSupported)
            return;
        synchronized (this) {
            delegate.notice(s);
        }

    }

    @Override
    public void warning(String s) {
        if(PatchProxy.proxy(new Object[]{s},this,changeQuickRedirect,false,"e91b3c9f49ecb67650b8a67674d94b84").isSupported)
            return;
        synchronized (this) {
            delegate.warning(s);
        }

    }

    @Override
    public void error(String s) {
        if(PatchProxy.proxy(new Object[]{s},this,changeQuickRedirect,false,"b5a1327dff791121df433d66b06461ac").isSupported)
            return;
        synchronized (this) {
            delegate.error(s);
        }

    }

    @Override
    public void exception(String s, Throwable e) {
        if(PatchProxy.proxy(new Object[]{s,e},this,changeQuickRedirect,false,"44c247f0e69b846c092dd93c65b39de0").isSupported)
            return;
        synchronized (this) {
            delegate.exception(s, e);
        }
    }

    @Override
    public int getLevel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"1ffcfd2458311d214b167b9ef2b19c1b");
        // A patch can supply the level itself, and it comes back boxed as an Integer that is
        // unboxed here.
        if(result.isSupported){
            return (Integer) result.result;
        } else {
            synchronized (this) {
                return delegate.getLevel();
            }
        }
    }

    @Override
    public void setLevel(int level) {
        // The int is boxed because PatchProxy takes its arguments as an Object array.
        if(PatchProxy.proxy(new Object[]{new Integer(level)},this,changeQuickRedirect,false,"0a6ec3358476b31ad2c387e5be25f4a4").isSupported)
            return;
        synchronized (this) {
            delegate.setLevel(level);
        }
    }
}
