package com.meituan.robust;

/**
 * The redirect a patch installs in a class's static changeQuickRedirect field: when it answers isSupport for a
 * method, PatchProxy returns its accessDispatch result instead of running the method's own body.
 */
public interface ChangeQuickRedirect {
    Object accessDispatch(String methodName, Object[] paramArrayOfObject);

    boolean isSupport(String methodName, Object[] paramArrayOfObject);
}
