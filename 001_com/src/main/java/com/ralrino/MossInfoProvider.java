/*
 * Source of fetch infos for a MossExecutor. MossController's provider returns the list passed to
 * startMoss.
 */
package com.ralrino;

import java.util.List;

public abstract class MossInfoProvider {
    public abstract List<MossFetchInfo> getFetchInfos() throws Exception;
}
