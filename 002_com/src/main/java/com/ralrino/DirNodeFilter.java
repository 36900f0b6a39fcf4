/*
 * Decides whether a given DirNode is accepted; returning true accepts it.
 */
package com.ralrino;

public interface DirNodeFilter {

    boolean accept2(DirNode dir);
}
