// Stand-in for com.mrcompexpert.loc's LocationUpdate: asks Android's LocationManager (GPS and network providers) for locations and passes them to an OnLocation.
package com.mrcompexpert.loc.locationupdate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.mrcompexpert.loc.OnLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationUpdate {

    private static final long MIN_TIME_MS = 10000L;
    private static final float MIN_DISTANCE_M = 10f;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private OnLocation listener;
    private boolean requesting;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (requesting && listener != null) {
                listener.onLocationFound(location);
            }
        }
    };

    public LocationUpdate(Activity activity) {
        this.activity = activity;
    }

    public LocationUpdate setUp() {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return this;
    }

    public void setListener(OnLocation listener) {
        this.listener = listener;
    }

    public void startLocationRequest() {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            error("Location permission is not granted");
            return;
        }
        List<String> providers = new ArrayList<>();
        if (locationManager != null) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
        }
        if (providers.isEmpty()) {
            error("No location provider is enabled");
            return;
        }
        stopLocationRequest();
        requesting = true;
        Location lastKnown = null;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener, Looper.getMainLooper());
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        if (lastKnown != null) {
            final Location found = lastKnown;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    locationListener.onLocationChanged(found);
                }
            });
        }
    }

    public void stopLocationRequest() {
        requesting = false;
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    // Nothing of this stand-in is started for a result (no settings resolution), so there is nothing to take here.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void error(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationError(msg);
                }
            }
        });
    }
}
