/*
 * Subclasses supply the HotfixInfo patches to apply; getPatches may throw to signal failure.
 */
package com.ralrino;

import java.util.List;

public abstract class PatchListProvider {
    public abstract List<HotfixInfo> getPatches() throws Exception;
}
