/*
 * Inherits ProxyActivityBase unchanged, so it finishes immediately once created.
 */
package com.ralrino;

public class ProxyStubActivity22 extends ProxyActivityBase
{
}
