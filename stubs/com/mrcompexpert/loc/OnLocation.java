// Stand-in for com.mrcompexpert.loc's OnLocation: told of each location found or of why none can be had.
package com.mrcompexpert.loc;

import android.location.Location;

public interface OnLocation {

    void onLocationFound(Location loc);

    void onLocationError(String msg);
}
