// Stand-in for the service manager's IService (com.bytedance.news.common.service.manager), which is
// not served: the marker interface a service type implements to be looked up by class.
package com.bytedance.news.common.service.manager;

public interface IService {
}
