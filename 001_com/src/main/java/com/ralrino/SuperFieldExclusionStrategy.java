/*
 * Gson exclusion strategy that drops a field when some superclass of its declaring class also
 * declares a field of the same name, so a subclass field shadowing an inherited one is skipped and
 * only the ancestor's copy is serialized. shouldSkipField hands the field's name and declaring
 * class to hasSuperField, which walks the superclass chain and probes each level through
 * findDeclaredField. Whole classes are never skipped.
 */
package com.ralrino;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;

public class SuperFieldExclusionStrategy implements ExclusionStrategy {
    public static ChangeQuickRedirect changeQuickRedirect;

    public SuperFieldExclusionStrategy() {
    }

    @Override
    public boolean shouldSkipField(FieldAttributes attributes) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{attributes}, this, changeQuickRedirect, false, 741);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            String fieldName = attributes.getName();
            Class<?> theClass = attributes.getDeclaringClass();
            // Example: if B extends A and both declare id, B.id is skipped while A.id is kept,
            // which avoids Gson's error for two JSON fields with one name.
            return this.hasSuperField(theClass, fieldName);
        }
    }

    @Override
    public boolean shouldSkipClass(Class<?> paramClass) {
        return false;
    }

    private boolean hasSuperField(Class<?> paramClass, String paramString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramClass, paramString}, this, changeQuickRedirect, false, 742);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            // The walk starts at the direct superclass and stops after Object, whose getSuperclass
            // is null.
            for (Class superClass = paramClass.getSuperclass(); superClass != null; superClass = superClass.getSuperclass()) {
                if (this.findDeclaredField(superClass, paramString) != null) {
                    return true;
                }
            }

            return false;
        }
    }

    private Field findDeclaredField(Class<?> paramClass, String paramString) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramClass, paramString}, this, changeQuickRedirect, false, 743);
        if (proxyResult.isSupported) {
            return (Field) proxyResult.result;
        } else {
            try {
                // A missing field throws NoSuchFieldException, reported as null.
                return paramClass.getDeclaredField(paramString);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
