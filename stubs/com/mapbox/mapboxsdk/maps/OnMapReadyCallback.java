// Stand-in for Mapbox's OnMapReadyCallback: told when the map is ready to use.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {

    void onMapReady(MapboxMap mapboxMap);
}
