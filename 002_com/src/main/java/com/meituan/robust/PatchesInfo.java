package com.meituan.robust;

import java.util.List;

/**
 * Implemented by every patch (its class named by Patch.getPatchesInfoImplClassFullName): the classes it takes over.
 */
public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
