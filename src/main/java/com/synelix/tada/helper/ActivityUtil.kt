/*
 * Gathers Activity helpers for starting screens, hiding the soft keyboard, checking email text and
 * measuring map distance; the top-level wrappers call the extensions under separate JVM names for
 * Java-style callers.
 */
package com.synelix.tada.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.mapbox.mapboxsdk.geometry.LatLng

/**
 * An rq of -1, the default, starts without expecting a result; any other value is passed on as the
 * request code.
 */
fun Activity.goto(intent: Intent, rq: Int = -1) {
    if (rq == -1) this.startActivity(intent)
    else this.startActivityForResult(intent, rq)
}

fun Activity.gotoFinish(intent: Intent, rq: Int = -1) {
    if (rq == -1) this.startActivity(intent)
    else this.startActivityForResult(intent, rq)
    finish()
}

fun Context.goto(intent: Intent) {
    startActivity(intent)
}

fun goto(activity: Activity, intent: Intent) = activity.goto(intent)

@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

@JvmName("isValidEmailOf")
fun isValidEmail(activity: Activity, target: CharSequence) = activity.isValidEmail(target)

fun Activity.hideKeyboard() {
    this.apply {
        val view = currentFocus ?: View(this)
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}


fun Activity.isValidEmail(target: CharSequence): Boolean {
    // Empty text is rejected before the platform email pattern is matched against the whole input.
    return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
}

fun distance(startLatLng: LatLng, endLatLng: LatLng): Float {
    val location1 = Location("locationA")
    location1.latitude = startLatLng.latitude
    location1.longitude = startLatLng.longitude
    val location2 = Location("locationA")
    location2.latitude = endLatLng.latitude
    location2.longitude = endLatLng.longitude
    // Distance in metres between the two points, as computed by Location.distanceTo.
    val distanceInMeters = location1.distanceTo(location2)
    return distanceInMeters
}
