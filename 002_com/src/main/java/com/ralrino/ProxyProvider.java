package com.ralrino;

/**
 * Base of ProxyProviderStub/Source/Gate: a stub provider slot, as ProxyContentProvider.
 */
public class ProxyProvider extends ProxyContentProvider {
}
