// Stands in for androidx.navigation's NavHostFragment (here a support-library fragment): the container its
// NavController puts the current destination in.
package androidx.navigation.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private NavController mNavController;

    @NonNull
    public NavController getNavController() {
        if (mNavController == null) {
            mNavController = new NavController(this);
        }
        return mNavController;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The destinations go into a view with the host's own id, as the child transactions name it.
        frame.setId(getId());
        return frame;
    }
}
