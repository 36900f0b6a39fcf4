/*
 * Declares a callback interface with one method, onHookInstall, that takes no arguments and
 * returns nothing.
 */
package com.ralrino;

public interface HookInstaller {
    void onHookInstall();
}
