/*
 * Decorates Timber's DebugTree output. Each non-null tag is prefixed with the current thread's
 * name, so tag "Net" logged on thread "main" becomes "<main> Net".
 */
package com.bytedance.ugame.framework.module.network.log;

import com.bytedance.ugame.framework.module.network.log.timber.Timber;

/**
 * Timber的日志接入日志流
 *
 * 展示当前现场的线程，调用栈等信息
 */

public class ThreadAwareDebugTree extends Timber.DebugTree {

    @Override
    public void log(int priority, String tag, String message, Throwable t) {

        if (tag != null) {
            //组装日志主题
            String threadName = Thread.currentThread().getName();
            tag = "<" + threadName + "> " + tag;
        }
        super.log(priority, tag, message, t);
    }

    @Override
    public String createStackElementTag(StackTraceElement element) {
        return super.createStackElementTag(element) + "(Line " + element.getLineNumber() + ")";
    }
}
