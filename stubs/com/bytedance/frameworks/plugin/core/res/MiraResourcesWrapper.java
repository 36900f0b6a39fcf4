// Stands in for the vendor plugin framework's MiraResourcesWrapper (com.bytedance.frameworks.plugin.core.res,
// not served): the Resources an application runs on once the framework has wrapped them. MiraDaemonService only
// asks whether the application's Resources are one.
package com.bytedance.frameworks.plugin.core.res;

import android.content.res.Resources;

public class MiraResourcesWrapper extends Resources {

    public MiraResourcesWrapper(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }
}
