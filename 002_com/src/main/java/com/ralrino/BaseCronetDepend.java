package com.ralrino;

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;

/**
 * What the SDK tells the Cronet core about the app; CronetDependAdapter fills it in.
 */
public abstract class BaseCronetDepend implements ICronetDepend {
}
