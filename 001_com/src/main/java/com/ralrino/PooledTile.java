/*
 * Describes one tile rectangle at a given scale, with instances recycled through a static pool of
 * up to 100 entries. obtain reuses a pooled instance when one is free and overwrites every field;
 * otherwise it allocates a new one. obtainCopy clones a tile through obtain, and recycle hands a
 * tile back to the pool. Equality and hash cover the four edges and the scale, so tiles can key
 * maps such as the one in BitmapTileCache. A tile must not be used after recycling, because a
 * later obtain may overwrite its fields.
 */
package com.ralrino;

import android.support.v4.util.Pools;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PooledTile {
    public static ChangeQuickRedirect changeQuickRedirect;

    int left;
    int top;
    int right;
    int bottom;
    int scale;
    /**
     * flagged is carried through obtain and obtainCopy but plays no part in equals or hashCode.
     */
    boolean flagged = false;

    private static final int MAX_POOL_SIZE = 100;

    private static final Pools.SynchronizedPool<PooledTile> POOL =
            new Pools.SynchronizedPool<>(MAX_POOL_SIZE);

    static PooledTile obtain(int left, int top, int right, int bottom, int scale, boolean flagged) {
        // The boolean is handed to PatchProxy as a Byte, 1 for true and 0 for false.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(left), new Integer(top), new Integer(right),
                new Integer(bottom), new Integer(scale), new Byte(flagged ? (byte) 1 : (byte) 0)}, null,
                changeQuickRedirect, true, 10037);
        if (result.isSupported) {
            return (PooledTile) result.result;
        }
        PooledTile acquire = POOL.acquire();
        if (acquire == null) {
            return new PooledTile(left, top, right, bottom, scale, flagged);
        } else {
            acquire.left = left;
            acquire.top = top;
            acquire.right = right;
            acquire.bottom = bottom;
            acquire.scale = scale;
            acquire.flagged = flagged;
            return acquire;
        }
    }

    static PooledTile obtainCopy(PooledTile tile) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tile}, null, changeQuickRedirect, true, 10038);
        if (result.isSupported) {
            return (PooledTile) result.result;
        }
        return PooledTile.obtain(tile.left, tile.top, tile.right, tile.bottom, tile.scale, tile.flagged);
    }

    static void recycle(PooledTile tile) {
        if (PatchProxy.proxy(new Object[]{tile}, null, changeQuickRedirect, true, 10039).isSupported) {
            return;
        }
        // When the pool already holds 100 tiles, the release is refused and the tile is simply
        // dropped. Releasing a tile that is still in the pool makes the support pool throw
        // IllegalStateException.
        POOL.release(tile);
    }

    private PooledTile(int left, int top, int right, int bottom, int scale, boolean flagged) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
        this.flagged = flagged;
    }

    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 10040);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PooledTile tile = (PooledTile) o;

        if (scale != tile.scale) return false;
        if (left != tile.left) return false;
        if (top != tile.top) return false;
        if (right != tile.right) return false;
        return bottom == tile.bottom;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields that equals compares. For example, left
        // 1, top 2, right 0, bottom 0 and scale 1 go 1, 33, 1023, 31713, and finally 983104.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + scale;
        return result;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10041);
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
