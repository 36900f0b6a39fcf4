// Stand-in for the settings library's RequestService (com.bytedance.news.common.settings.api), which
// is not served: the app's request that fetches the settings.
package com.bytedance.news.common.settings.api;

public interface RequestService {
    Response request();
}
