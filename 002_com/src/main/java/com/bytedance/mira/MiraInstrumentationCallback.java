package com.bytedance.mira;

/**
 * Set on MiraManager by the host; MiraInstrumentation.onException asks it whether an exception thrown by a
 * plugin component is handled before passing it on to the framework.
 */
public interface MiraInstrumentationCallback {

    /**
     * @return true if the exception is handled and the framework should not see it
     */
    boolean onException(Object obj, Throwable e);
}
