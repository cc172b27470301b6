/*
 * Base activity that starts a location request in onCreate and, on the first non-null fix, stores
 * it in mLoc, sets isLocationReady, stops the request and calls locationFound. Errors are shown as
 * a toast, and activity results are passed on to lm.
 */
package com.synelix.tada.activity

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.synelix.tada.helper.toast
import com.mrcompexpert.loc.OnLocation
import com.mrcompexpert.loc.locationupdate.LocationUpdate

open class BaseLocationAct : BaseAct() {

    private val lm by lazy { LocationUpdate(this).setUp() }

    /**
     * Read only once isLocationReady is true, because lateinit throws if mLoc is accessed before
     * the first fix.
     */
    internal lateinit var mLoc: Location

    internal var isLocationReady = false

    private val locListener by lazy {
        object : OnLocation {
            override fun onLocationFound(loc: Location?) {
                // A null result is ignored, so the request keeps running.
                if (loc != null) {
                    mLoc = loc
                    isLocationReady = true
                    lm.stopLocationRequest()
                    locationFound()
                }
            }

            override fun onLocationError(msg: String) {
                toast(this@BaseLocationAct, msg)
            }

        }
    }

    /**
     * Subclasses override this hook, and it runs after mLoc and isLocationReady are set.
     */
    open fun locationFound() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lm.setListener(locListener)
        lm.startLocationRequest()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        lm.onActivityResult(requestCode, resultCode, data)

    }
}
