/*
 * Mutable pair of flags, visible and enabled, both false until set.
 */
package com.ralrino;

//切换状态类
public class ToggleState {
    public boolean visible;
    public boolean enabled;
}
