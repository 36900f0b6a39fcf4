// Stands in for androidx.navigation's NavGraph (Jetpack Navigation, built on androidx fragments that this
// support-library build does not have): the fragment destinations of a graph and the one it starts on.
package androidx.navigation;

import android.util.SparseArray;

public class NavGraph {
    private final SparseArray<String> mDestinations = new SparseArray<>();
    private int mStartDestination;

    void addDestination(int id, String fragmentClassName) {
        mDestinations.put(id, fragmentClassName);
    }

    /** The fragment class of a destination, or null when the graph has no destination with that id. */
    public String getDestinationClassName(int id) {
        return mDestinations.get(id);
    }

    public void setStartDestination(int startDestId) {
        mStartDestination = startDestId;
    }

    public int getStartDestination() {
        return mStartDestination;
    }
}
