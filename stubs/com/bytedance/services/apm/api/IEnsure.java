// Stand-in for the APM "ensure" service interface com.bytedance.services.apm.api.IEnsure (vendor library,
// not served): the one call UnionSdkSettings$$Impl makes on the instance it gets from ServiceLocator.
package com.bytedance.services.apm.api;

public interface IEnsure {
    void ensureNotReachHere(Throwable throwable, String message);
}
