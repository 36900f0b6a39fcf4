/*
 * One-method contract that renders a value of type T as a String.
 */
package com.ralrino;

/**
 * 用于格式化内容的接口
 */
public interface ValueFormatter<T> {
    String format(T type);
}
