package com.meituan.robust;

/**
 * One class a patch takes over: the instrumented class (its static changeQuickRedirect field) and the patch's
 * ChangeQuickRedirect class that is installed there.
 */
public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }

    @Override
    public String toString() {
        return patchedClassName + "->" + patchClassName;
    }
}
