/*
 * Fixed record of a tile's four edges and scale, printed in the same Tile{...} form as PooledTile.
 * Unlike PooledTile, it has no pool, its fields cannot change after construction, and it defines
 * no equals or hashCode. Two instances are therefore equal only when they are the same object.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class TileBounds {
    public static ChangeQuickRedirect changeQuickRedirect;

    final int left;
    final int top;
    final int right;
    final int bottom;
    final int scale;

    TileBounds(int left, int top, int right, int bottom, int scale) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10029);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "Tile{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                '}';
    }
}
