/*
 * Returns its input unchanged: format(Object) casts the value to String and passes it to
 * format(String), which returns it as is, so null stays null.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Date;

/**
 * 格式化器，原样返回传入的字符串
 */
public class DateFormatter implements ValueFormatter {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Date createdTime = new Date();

    public DateFormatter() {
        this("MM-dd HH:mm:ss");
    }

    public DateFormatter(String format) {
    }

    public String format(String t) {
        return t;
    }

    @Override
    public String format(Object value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, "7602a640f379cb78109cf74ccd13c6d7");
        if (result.isSupported) {
            return (String) result.result;
        }
        // A value that is not a String throws ClassCastException here.
        return this.format((String) value);
    }
}
