// Stand-in for Mapbox's CameraUpdate: a camera change (here the zoom level) to apply to a map.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdate {

    private final double zoom;

    CameraUpdate(double zoom) {
        this.zoom = zoom;
    }

    public double getZoom() {
        return zoom;
    }
}
