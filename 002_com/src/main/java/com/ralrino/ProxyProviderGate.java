/*
 * Declares no members, so its behaviour is exactly that of ProxyProvider.
 */
package com.ralrino;

public class ProxyProviderGate extends ProxyProvider {}
