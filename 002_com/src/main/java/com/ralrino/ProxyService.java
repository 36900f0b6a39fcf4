package com.ralrino;

/**
 * Base of ProxyServiceStub1..3: a stub service slot, as ProxyComponent.
 */
public class ProxyService extends ProxyComponent {
}
