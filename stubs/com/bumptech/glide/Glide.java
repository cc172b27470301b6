// Stand-in for Glide's Glide: hands out a RequestManager for an activity, fragment or context.
package com.bumptech.glide;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.getActivity());
    }
}
