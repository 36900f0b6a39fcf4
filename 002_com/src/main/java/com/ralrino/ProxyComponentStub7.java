/*
 * Declares no members, so its behaviour is exactly that of ProxyComponent.
 */
package com.ralrino;

public class ProxyComponentStub7 extends ProxyComponent {}
