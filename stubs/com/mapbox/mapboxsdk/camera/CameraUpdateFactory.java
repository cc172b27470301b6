// Stand-in for Mapbox's CameraUpdateFactory: builds CameraUpdates.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(double zoom) {
        return new CameraUpdate(zoom);
    }
}
