package com.ralrino;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * How the strategies build payloads: the header keys kept out of every report.
 */
public class StrategyOptions {
    private final Set<String> headerFilter;

    public StrategyOptions(Set<String> headerFilter) {
        this.headerFilter = headerFilter == null ? Collections.<String>emptySet() : new HashSet<>(headerFilter);
    }

    public Set<String> getHeaderFilter() {
        return headerFilter;
    }
}
