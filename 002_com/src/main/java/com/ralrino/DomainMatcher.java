/*
 * Decides whether a cookie applies to a request URI, and offers three shared instances: one
 * accepts every pair, one rejects every pair, and one applies the standard cookie domain-match
 * rule to the URI host.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.HttpCookie;
import java.net.URI;

public interface DomainMatcher {
  boolean matches(URI uri, HttpCookie cookie);

  DomainMatcher ALWAYS_TRUE = new DomainMatcher() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean matches(URI uri, HttpCookie cookie) {
      return true;
    }
  };
  DomainMatcher ALWAYS_FALSE = new DomainMatcher() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean matches(URI uri, HttpCookie cookie) {
      return false;
    }
  };

  DomainMatcher DOMAIN_MATCH = new DomainMatcher() {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public boolean matches(URI uri, HttpCookie cookie) {
      PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{uri, cookie}, this, changeQuickRedirect, false, "4fe9a4d1946b6e56d8f26ae79485366e");
      if (patchProxyResult.isSupported) {
        return (boolean) patchProxyResult.result;
      }
      return HttpCookie.domainMatches(cookie.getDomain(), uri.getHost());
    }
  };
}
