package com.ralrino;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Matches an Intent against registered IntentFilters, as the platform's package manager does for installed
 * components: a filter matches when IntentFilter.match accepts the intent's action, type, scheme, data and
 * categories; with defaultOnly it must also carry CATEGORY_DEFAULT; an intent naming a package only matches that
 * package's filters (isPackageMatch). Each match becomes a result through newResult; isDuplicate drops a result
 * already in the list, sortResults orders the list. PluginResolver's Activity/Service/Provider resolvers fill in
 * those hooks.
 */
public abstract class IntentResolver {

    private final ArrayList<IntentFilter> filters = new ArrayList<>();

    public void addFilter(IntentFilter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    public void removeFilter(IntentFilter filter) {
        synchronized (filters) {
            filters.remove(filter);
        }
    }

    public List queryIntent(Intent intent, String resolvedType, boolean defaultOnly, int userId) {
        IntentFilter[] all;
        synchronized (filters) {
            all = filters.toArray(newFilterArray(filters.size()));
        }
        ArrayList<IntentFilter[]> one = new ArrayList<>(1);
        one.add(all);
        return queryIntent(intent, resolvedType, defaultOnly, one, userId);
    }

    /** Searches only the given filter arrays (the filters of some components), not every registered filter. */
    public List queryIntent(Intent intent, String resolvedType, boolean defaultOnly, ArrayList listCut, int userId) {
        List<Object> results = new ArrayList<>();
        String packageName = intent.getPackage();
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        Set<String> categories = intent.getCategories();
        for (Object array : listCut) {
            for (IntentFilter filter : (IntentFilter[]) array) {
                if (filter == null) {
                    continue;
                }
                if (packageName != null && !isPackageMatch(packageName, filter)) {
                    continue;
                }
                int match = filter.match(intent.getAction(), resolvedType, scheme, data, categories, "IntentResolver");
                if (match < 0) {
                    continue;
                }
                if (defaultOnly && !filter.hasCategory(Intent.CATEGORY_DEFAULT)) {
                    continue;
                }
                if (isDuplicate(filter, results)) {
                    continue;
                }
                Object result = newResult(filter, match, userId);
                if (result != null) {
                    results.add(result);
                }
            }
        }
        sortResults(results);
        return results;
    }

    protected boolean isPackageMatch(String packageName, IntentFilter filter) {
        return true;
    }

    protected boolean isDuplicate(IntentFilter filter, List dest) {
        return false;
    }

    protected abstract IntentFilter[] newFilterArray(int count);

    protected abstract Object newResult(IntentFilter filter, int match, int userId);

    protected void sortResults(List results) {
    }
}
