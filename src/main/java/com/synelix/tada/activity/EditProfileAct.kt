/*
 * Shows and edits the signed-in user's profile. On creation it parses a bundled country list and
 * preselects the dial code matching the SIM country, then loads the profile on the network
 * executor, and `setData` fills the form from the response. Taps on the form open a dial-code
 * list, an image-source dialog, a date picker capped at the present, and a place picker whose
 * result is reverse-geocoded into the two address fields. The save menu runs `isValidate` and only
 * then submits the edit. Form state lives in `internal` fields, so other classes in this module
 * can read them.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.location.places.ui.PlacePicker
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.synelix.tada.R
import com.synelix.tada.adapter.CountryListAdapter
import com.synelix.tada.helper.toast
import com.synelix.tada.pojo.CountriesJsonFile
import com.synelix.tada.pojo.ProfileResponse
import kotlinx.android.synthetic.main.activity_edit_profile.*
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException

class EditProfileAct : BaseAct() {

    /**
     * Set in onCreate and used as the Context for dialogs, Glide and the place picker; being
     * lateinit, reading it before onCreate throws.
     */
    internal lateinit var mActivity: Activity
    private var latLng: LatLng?=null
    /**
     * mYear, mMonth and mDay are reset to today each time `dateDialog` opens and only seed the
     * picker's first selection.
     */
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    /**
     * Replaced wholesale by `getJsonFileValues`; stays empty if the bundled JSON fails to parse.
     */
    internal var countryCode: ArrayList<CountriesJsonFile> = ArrayList()
    /**
     * Dial code without its first character, e.g. "+91" becomes "91"; `setData` later overwrites
     * it with the server's `country_code` as-is.
     */
    internal var code: String = ""
    /**
     * "1" is male, "2" is female, and anything else is shown as other; `isValidate` writes "3" for
     * other.
     */
    internal var gender: String = ""
    /**
     * Year-month-day with no zero padding, e.g. 5 March 2001 gives "2001-3-5".
     */
    internal var date: String = ""
    internal var strDateText: String = ""
    /**
     * Built on first use in `updateLocation` and reused for later picks.
     */
    private val geocode: Geocoder by lazy { Geocoder(this, Locale.getDefault()) }
    /**
     * `addressFinal`, `pincode`, `city` and `state` keep their old values when a later lookup
     * lacks that part, so a new pick can show an earlier postal code.
     */
    private var addressFinal = ""
    private var pincode = ""
    private var lat: String = ""
    private var lng: String = ""
    var city: String = ""
    var state: String = ""
    /**
     * `setContentView` must run before any synthetic view such as `tvCountryCode` is touched.
     * `getJsonFileValues` runs before `getProfile`, so a loaded profile later overrides the
     * SIM-based dial code.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setStatusBar()
        mActivity = this
        setUpToolbar(R.string.edit_profile, true)
        // The SIM ISO code is lowercase, e.g. "in"; with no SIM it is empty, nothing matches, and
        // the dial code label keeps its layout text.
        val manager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val country = manager.simCountryIso
        getJsonFileValues(country)
        tvCountryCode.setOnClickListener {
            openCountryCodeDialog()
        }
        tvChangeImage.setOnClickListener {
            pickImageDialog()
        }
        tvDob.setOnClickListener {
            dateDialog()
        }

        // Request code 201 is matched in onActivityResult. If Play Services is missing or needs
        // repair, the error is only logged and no picker appears.
        etAddress1.setOnClickListener {
            val builder = PlacePicker.IntentBuilder()
            try {
                startActivityForResult(builder.build(mActivity), 201)
            } catch (e: GooglePlayServicesRepairableException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                e.printStackTrace()
            }
        }
        getProfile()
    }


    /**
     * Gender is set from the radio buttons first, so it is updated even when validation fails.
     * Checks stop at the first empty field and show one toast.
     */
    private fun isValidate(): Boolean {
        gender = if (rbMale.isChecked) "1"
        else if (rbFemale.isChecked) "2"
        else "3"
        if (etName.text.toString().isEmpty()) {
            toast(this, "Name fields should not be empty or blank")
            return false
        }
        if (etMobile.text.toString().isEmpty()) {
            toast(this, "Mobile No fields should not be empty or blank")
            return false
        }
        if (tvDob.text.toString().isEmpty()) {
            toast(this, "Date Of Birth fields should not be empty or blank")
            return false
        }
        if (gender.isEmpty()) {
            toast(this, "Gender fields should not be empty or blank")
            return false
        }
        if (etAddress1.text.toString().isEmpty()) {
            toast(this, "Address fields should not be empty or blank")
            return false
        }
        if (etAddress2.text.toString().isEmpty()) {
            toast(this, "Address fields should not be empty or blank")
            return false
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_profile_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for every item, so the superclass handler is never reached.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.saveMenu && isValidate()) {
            editProfile()
        }
        return true
    }

    /**
     * Both option listeners receive this activity and the dialog.
     */
    private fun pickImageDialog() {
        val dialog = Dialog(mActivity)
        dialog.setContentView(R.layout.dialog_select_image)
        dialog.window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dialog.findViewById<TextView>(R.id.tvCamera).setOnClickListener(PickImageCameraListener(this, dialog))
        dialog.findViewById<TextView>(R.id.tvGallery).setOnClickListener(PickImageGalleryListener(this, dialog))
        dialog.show()
        dialog.setCancelable(true)
    }


    /**
     * A null ConnectivityManager does nothing and shows no message. Offline shows a toast instead.
     * Otherwise the progress indicator appears and `GetProfileNetwork` runs on the network
     * executor.
     */
    private fun getProfile() {

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                showProgress()
                executor.networkIO.execute(GetProfileNetwork(this))
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }

    }

    /**
     * Uses the same connectivity gate as `getProfile`, passing the image string to
     * `UploadImageNetwork`.
     */
    internal fun uploadImage(image: String) {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                showProgress()
                executor.networkIO.execute(UploadImageNetwork(this, image))
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }

    }

    /**
     * Reached only from the save menu after `isValidate` passes.
     */
    private fun editProfile() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                showProgress()
                executor.networkIO.execute(EditProfileNetwork(this))
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }

    }

    /**
     * The picker always opens on today, not on a previously chosen date.
     */
    private fun dateDialog() {
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)
        // `monthOfYear` is zero-based, hence the +1. `tvDob` shows the year-first `date`, while
        // `strDateText` holds the day-first form, e.g. "5-3-2001".
        val datePickerDialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            strDateText = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
            date = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth.toString()
            tvDob.text=date
        }, mYear, mMonth, mDay)
        // only past dates can be picked
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
        // The cap is one second before now, which is nearly always still today's date, so today
        // usually stays selectable.
        datePickerDialog.show()
    }


    /**
     * Writes the response into prefs, then fills the form. `gender`, `code` and `date` take the
     * server values, replacing any SIM-derived code or earlier pick. The last line moves the
     * cursor to the end of the name.
     */
    internal fun setData(data: ProfileResponse) {
        prefs.userId = data.userId
        prefs.email = data.email
        prefs.mobile = data.mobile
        prefs.name = data.name
        prefs.image = data.image
        prefs.point = data.points
        prefs.level = data.level
        prefs.status = data.status
        gender = data.gender
        code = data.country_code
        date = data.dob
        if (data.image.isNotEmpty()) {
            Glide.with(mActivity).load(data.image).into(ivProfileImage)
        }
        etName.setText(data.name)
        etMobile.setText(data.mobile)
        tvCountryCode.text=data.country_code
        tvDob.text=data.dob
        setGender(data.gender)
        etAddress1.text=data.address1
        etAddress2.setText(data.address2)
        etName.setSelection(etName.text.toString().length)
    }

    /**
     * Any value other than "1" or "2", including an empty one, checks the other button.
     */
    private fun setGender(str: String) {
        when (str) {
            "1" -> rbMale.isChecked = true
            "2" -> rbFemale.isChecked = true
            else -> rbOther.isChecked = true
        }
    }

    /**
     * Back does not close the dialog, but a touch outside does. The adapter is built lazily by the
     * provider on first access, when it is assigned to the list.
     */
    private fun openCountryCodeDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.country_list_layout)
        val countryAdapter: CountryListAdapter by lazy(EditProfileCountryCodeAdapterProvider(this, dialog))
        dialog.findViewById<RecyclerView>(R.id.rvCountryList).layoutManager = LinearLayoutManager(this)
        dialog.findViewById<RecyclerView>(R.id.rvCountryList).adapter = countryAdapter
        dialog.show()
    }

    /**
     * The raw text is parsed as a JSONArray and serialised again before Gson maps it into
     * `CountriesJsonFile` items. On a JSONException the list stays empty and the dropdown step
     * changes nothing.
     */
    private fun getJsonFileValues(locale: String) {
        val strJson = resources.openRawResource(R.raw.countries).bufferedReader().use { it.readText() }
        try {
            val obj = JSONArray(strJson)
            val gson = Gson()
            val typeList = CountriesTypeToken().type
            countryCode = gson.fromJson(obj.toString(), typeList)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        showCodesOnDropDown(locale)
    }

    /**
     * Scans every entry, so the last match wins. For SIM "in", the entry with code "IN" sets the
     * label to its dial code, e.g. "+91", and `code` to "91". Each `dialCode` needs at least one
     * character.
     */
    private fun showCodesOnDropDown(locale: String) {
        if (countryCode.isNotEmpty()) {
            for (i in countryCode.indices) {
                if (countryCode[i].code == locale.toUpperCase()) {
                    tvCountryCode.text = countryCode[i].dialCode
                    code = countryCode[i].dialCode.substring(1)
                }
            }
        }
    }
    /**
     * Only request 201 with RESULT_OK is handled. The picked coordinates are stored as strings and
     * then reverse-geocoded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 201 is the place picker request started from etAddress1
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                val place = PlaceAutocomplete.getPlace(this, data)
                latLng = place.latLng
                lat = place.latLng.latitude.toString()
                lng = place.latLng.longitude.toString()
                updateLocation(place.latLng.latitude, place.latLng.longitude)
            }
        }
    }

    /**
     * An IOException from the geocoder yields null. Then `addressLine` is null, `addressFinal`
     * keeps its previous value, and both fields are rewritten from the stored values.
     */
    private fun updateLocation(latitude: Double, longitude: Double) {
        val addresses = try {
            geocode.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            null
        }
        if (addresses != null && addresses.isNotEmpty()) {
            addresses[0].getAddressLine(0)
        }
        // An empty result list produces an empty string, which clears `addressFinal`.
        val addressLine = addresses?.let {
            val sb = StringBuilder()
            if (it.isNotEmpty()) {
                // Missing parts become "", so the join always contains ", ". For example, "12" and
                // "Park" give "12, Park", and "", "" gives ", ".
                listOf(addresses[0]?.featureName ?: "",
                        addresses[0]?.subLocality ?: "").joinTo(sb, ", ")
                addresses[0].subAdminArea?.let {

                    // The joined text is never empty at this point, so a non-empty `subAdminArea`
                    // is always appended, e.g. "12, Park, Pune District".
                    if (!it.isNullOrEmpty() && (sb.isNotEmpty())) {
                        sb.append(", ").append(it)
                    }
                }
                addresses[0].locality?.let {
                    city = it
                }
                addresses[0].adminArea?.let {
                    state = it
                }
                addresses[0].countryName?.let {

                }
                // A missing or empty postal code leaves the previous `pincode` in place.
                addresses[0].postalCode?.let {
                    if (!it.isNullOrEmpty()) {
                        pincode = it
                    }
                }
            }
            sb.toString()
        }
        if (addressLine != null) {
            addressFinal = addressLine
        }
        etAddress1.text=addressFinal
        // Shows city and pincode joined by a comma, e.g. "Pune,411001", or just "," if neither has
        // ever been found.
        etAddress2.setText(city + "," + pincode)
    }
}
