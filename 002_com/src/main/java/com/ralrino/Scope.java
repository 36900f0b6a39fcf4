/*
 * Six scope values for the Scoped annotation, which picks SELF when none is given.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;

public enum Scope {
    SELF,
    DIRECT,
    ALL,
    LEAF,
    ALL_SELF,
    DIRECT_SELF;

    public static ChangeQuickRedirect changeQuickRedirect;
}
