/*
 * Adds nothing to ProxyActivityBase, so it finishes itself right after creation.
 */
package com.ralrino;

public class ProxyActivityRouter extends ProxyActivityBase {}
