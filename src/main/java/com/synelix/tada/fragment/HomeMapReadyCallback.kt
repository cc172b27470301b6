/*
 * Sets up the map once it is ready: it applies the style from the url string resource, stores the
 * map on the fragment, turns off zoom buttons, double tap and rotation, and sets the starting
 * zoom. It installs a marker click handler that turns each marker back into a country, then calls
 * the fragment's getHomePageData two seconds later.
 */
package com.synelix.tada.fragment

import android.os.Handler
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback

class HomeMapReadyCallback internal constructor(private val homeFragment: HomeFragment) : OnMapReadyCallback {
    override fun onMapReady(mapboxMap: MapboxMap?) {
        mapboxMap?.setStyleUrl(homeFragment.getString(R.string.url))
        homeFragment.mapBox = mapboxMap!!
        homeFragment.mapBox.uiSettings.isZoomControlsEnabled = false
        homeFragment.mapBox.uiSettings.isDoubleTapGesturesEnabled = false
        homeFragment.mapBox.uiSettings.isZoomGesturesEnabled = true
        homeFragment.mapBox.uiSettings.isRotateGesturesEnabled = false
        homeFragment.mapBox.moveCamera(CameraUpdateFactory.zoomTo(homeFragment.zoomLevel))
        homeFragment.mapBox.setOnMarkerClickListener(object : MapboxMap.OnMarkerClickListener {
            override fun onMarkerClick(it: Marker): Boolean {
                it.hideInfoWindow()
                // The snippet holds the marker's position in countryList as text, so toInt() gives
                // the index; status "2" only shows a toast and the country is not selected.
                if (homeFragment.countryList[it.snippet.toInt()].status == "2") {
                    toast(
                        homeFragment.mActivity,
                        "Already Unlocked GO For Next Country"
                    )
                } else if (homeFragment.countryList[it.snippet.toInt()].order_no == "1" && homeFragment.countryList[it.snippet.toInt()].status == "2") {

                } else {
                    homeFragment.selectCountry(it.snippet.toInt())
                }
                // Returning true marks the click as handled, so the map skips its default marker
                // behaviour.
                return true
            }
        })

        // With no looper given, the Handler posts the 2000 ms delayed call to the thread running
        // onMapReady.
        Handler().postDelayed({
            homeFragment.getHomePageData()
        }, 2000L)
    }
}
