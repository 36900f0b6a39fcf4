/*
 * Inherits ProxyActivityBase unchanged, so it finishes immediately once created.
 */
package com.ralrino;

public class ProxyStubActivity51 extends ProxyActivityBase
{
}
