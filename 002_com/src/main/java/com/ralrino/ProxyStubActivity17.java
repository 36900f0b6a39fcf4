/*
 * Inherits ProxyActivityBase unchanged, so it finishes immediately once created.
 */
package com.ralrino;

public class ProxyStubActivity17 extends ProxyActivityBase
{
}
