/*
 * Predicate that decides, for each CloudMessage, whether its command may run.
 */
package com.ralrino;

/**
 * 判断指令是否可以被执行
 */
public interface CommandFilter {
    boolean accept(CloudMessage cloudMessage);
}
