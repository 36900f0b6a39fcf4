/*
 * Declares no members, so its behaviour is exactly that of ProxyService.
 */
package com.ralrino;

public class ProxyServiceStub3 extends ProxyService {}
