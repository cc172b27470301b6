// Stand-in for Mapbox's MapboxMap: holds the style URL, camera zoom, markers and style layers; clickMarker plays a tap on a marker.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapboxMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private String styleUrl;
    private double zoom;
    private OnMarkerClickListener onMarkerClickListener;

    MapboxMap() {
    }

    public void setStyleUrl(String url) {
        styleUrl = url;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.getZoom();
    }

    public double getZoom() {
        return zoom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The style's layers; the list itself may be changed (a run adds the layers its style would hold). */
    public List<Layer> getLayers() {
        return layers;
    }

    /** Plays the user's tap on a marker of this map: the marker click listener's answer, or false if there is none. */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map");
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        // Shown whatever the marker holds; Mapbox opens an info window only for a title or
        // snippet.
        marker.showInfoWindow();
        return false;
    }
}
