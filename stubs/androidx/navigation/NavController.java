// Stands in for androidx.navigation's NavController: setGraph shows the graph's start destination, a
// fragment made with the given arguments, in its NavHostFragment.
package androidx.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import androidx.navigation.fragment.NavHostFragment;

public class NavController {
    private final NavHostFragment mHost;
    private NavGraph mGraph;

    public NavController(NavHostFragment host) {
        mHost = host;
    }

    public NavInflater getNavInflater() {
        return new NavInflater(mHost.requireContext());
    }

    public NavGraph getGraph() {
        return mGraph;
    }

    public void setGraph(NavGraph graph, Bundle startDestinationArgs) {
        mGraph = graph;
        String className = graph.getDestinationClassName(graph.getStartDestination());
        if (className == null) {
            throw new IllegalArgumentException("navigation destination " + graph.getStartDestination() + " is not in the graph");
        }
        Fragment start = Fragment.instantiate(mHost.requireContext(), className, startDestinationArgs);
        mHost.getChildFragmentManager().beginTransaction()
                .replace(mHost.getId(), start)
                .setPrimaryNavigationFragment(start)
                .commitNowAllowingStateLoss();
    }
}
