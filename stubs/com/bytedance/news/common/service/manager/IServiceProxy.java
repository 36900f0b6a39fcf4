// Stand-in for the service manager's IServiceProxy (com.bytedance.news.common.service.manager), which
// is not served: a generated "<service>__ServiceProxy" class makes the service's instance.
package com.bytedance.news.common.service.manager;

public interface IServiceProxy<T> {
    T newInstance();
}
