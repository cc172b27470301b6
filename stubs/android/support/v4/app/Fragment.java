// Stand-in for the support library's Fragment: the platform android.app.Fragment plus requireActivity().
package android.support.v4.app;

import android.app.Activity;

public class Fragment extends android.app.Fragment {
    public final Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
