/*
 * Single-method callback that receives a boolean update state.
 */
package com.ralrino;

public interface UpdateStateListener
{
    void onUpdateState(boolean state);
}
