package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
