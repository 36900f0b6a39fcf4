/*
 * Declares no members, so its behaviour is exactly that of ProxyComponent.
 */
package com.ralrino;

public class ProxyComponentStub2 extends ProxyComponent {}
