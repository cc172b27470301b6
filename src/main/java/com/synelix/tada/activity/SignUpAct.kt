/*
 * Runs the sign-up screen. A user either fills in name, email, mobile, birth date, gender and
 * password, or starts Google or Facebook sign-in. onCreate reads optional extras, prefills the
 * form, and picks a default dial code by matching the SIM country against the bundled country
 * list. The sign-up button validates the form and queues RegistrationTask on the network executor.
 * The Google result comes back through onActivityResult to handleSignInResult and then
 * socialLogin, which queues SocialLoginTask. Both tasks receive the activity itself, and setData
 * and checkMailDialog are the entry points they can call to finish the flow.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.synelix.tada.R
import com.synelix.tada.adapter.CountryListAdapter
import com.synelix.tada.helper.isValidEmail
import com.synelix.tada.helper.toast
import com.synelix.tada.pojo.CountriesJsonFile
import com.synelix.tada.pojo.DataResponse
import com.synelix.tada.utils.AppConstants
import java.util.Arrays
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_sign_up.*
import kotlinx.android.synthetic.main.check_mail.*
import kotlinx.android.synthetic.main.country_list_layout.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate passes this activity
 * as the listener for the Google client.
 */
class SignUpAct : BaseAct(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created in onCreate and used with !! by facebooklogin and onActivityResult, so those calls
     * rely on onCreate having run first.
     */
    var callbackManager: CallbackManager? = null
    lateinit var mActivity: Activity

    /**
     * The picker refills these three fields with today's date each time it opens and uses them as
     * its starting selection.
     */
    private var mDay = 0
    private var mMonth = 0
    private var mYear = 0
    /**
     * Filled from the raw countries JSON in onCreate; stays empty if parsing fails.
     */
    var countryCode: ArrayList<CountriesJsonFile> = arrayListOf()
    /**
     * Holds the dial code without its first character, so a dialCode of "+91" is stored as "91".
     */
    var code = ""
    /**
     * Set by validate: "1" for male, "2" for female, "3" when neither radio button is checked.
     */
    var gender = ""
    /**
     * The chosen birth date in year-month-day order, shown in tvDob; str_date_text keeps the same
     * date in day-month-year order.
     */
    private var date = ""
    private var str_date_text = ""
    private lateinit var mGoogleApiClient: GoogleApiClient
    var social_id = ""
    var userEmail = ""
    var userName = ""
    /**
     * loginType is "1" unless an extra says otherwise, and becomes "2" for Facebook and "3" for
     * Google; status "0" makes validate demand a password, while the social buttons set it to "1".
     */
    var loginType = ""
    var status = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_sign_up)
        setUpToolbar(R.string.sign_up, false)
        mActivity = this

        callbackManager = CallbackManager.Factory.create()
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleApiClient = GoogleApiClient.Builder(this).enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build()

        // A missing extra leaves the field empty, which the email check below treats as a plain
        // email sign-up.
        userName = if (intent.hasExtra("nameExtra")) {
            intent.getStringExtra("nameExtra")
        } else {
            ""
        }
        userEmail = if (intent.hasExtra("emailExtra")) {
            intent.getStringExtra("emailExtra")
        } else {
            ""
        }
        social_id = if (intent.hasExtra("socialExtra")) {
            intent.getStringExtra("socialExtra")
        } else {
            ""
        }
        loginType = if(intent.hasExtra("logintypeExtra")) intent.getStringExtra("logintypeExtra") else "1"
        status = if(intent.hasExtra("statusExtra")) intent.getStringExtra("statusExtra") else "0"
        etName.setText(userName)
        etEmail.setText(userEmail)
        // A known email means the identity came from social sign-in, so the password rows are
        // hidden and the email cannot be edited.
        if (userEmail != ""){
            passLay.visibility =  View.GONE
            pasconfLay.visibility =  View.GONE
            etEmail.isEnabled = false
        }
        else{
            passLay.visibility =  View.VISIBLE
            pasconfLay.visibility =  View.VISIBLE
            etEmail.isEnabled = true
        }

        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // simCountryIso is a lowercase two-letter code, or empty without a SIM;
        // showCodesOnDropDown upper-cases it before comparing.
        val countryCodeValue = telephonyManager.simCountryIso

        getJsonFileValues(countryCodeValue)

        tvCountryCode.setOnClickListener {
            openCountryCodeDialog()
        }

        tvDob.setOnClickListener {

            Date_Dialog()
        }

        btnSignUp.setOnClickListener {
            registration()
        }
        tvLogin.setOnClickListener {
            val intent = Intent(mActivity, LoginAct::class.java)
            startActivity(intent)

        }

        // Signs out of any Google account still held by the client before the new sign-in intent
        // is launched.
        btnGoogle.setOnClickListener {
            loginType = "3"
            status = "1"
            signOut()
            googleSignIn()
        }

        btnFacebook.setOnClickListener {
            loginType = "2"
            status = "1"

            facebooklogin()
        }


    }

    /**
     * Does nothing unless the client is connected; the disconnect and connect calls reconnect the
     * client after the sign-out.
     */
    private fun signOut() {
        if (mGoogleApiClient.isConnected) {

            Auth.GoogleSignInApi.signOut(mGoogleApiClient)

            mGoogleApiClient.disconnect()
            mGoogleApiClient.connect()
        }
    }

    private fun googleSignIn() {

        // The progress indicator shown here is hidden in onActivityResult once the Google result
        // returns.
        showProgress()
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
        startActivityForResult(signInIntent, AppConstants.RC_SIGN_IN)
    }


    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the Google request code is handled here; every other result is passed to the
        // Facebook callback manager, which delivers it to FacebookLoginCallback.
        if (requestCode == AppConstants.RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            hideProgress()
            handleSignInResult(result)

        } else {

            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleSignInResult(result: GoogleSignInResult) {
        if (result.isSuccess) {

            val acct = result.signInAccount
            Log.d("gmailresponse", JSONObject().toString())
            try {
                // toString on these nullable account fields turns a null into the text "null"
                // rather than an empty string.
                social_id = acct!!.id.toString()
                userName = acct.displayName.toString()

                userEmail = acct.email.toString()
                socialLogin()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            toast(this, getString(R.string.connection_failed))
        }
    }

    /**
     * Login starts before the callback is registered; the result still arrives later through
     * onActivityResult, which forwards it to callbackManager.
     */
    private fun facebooklogin() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity,
            Arrays.asList("email", "public_profile")
        )
        LoginManager.getInstance().registerCallback(callbackManager!!,
            FacebookLoginCallback(this)
        )


    }

    /**
     * If the connectivity service is unavailable, nothing happens and no message is shown; with no
     * active connection, only a toast appears.
     */
    internal fun socialLogin() {
        val connMgr = (getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager
        if(connMgr!= null){
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                showProgress()
                executor.networkIO.execute(SocialLoginTask(this))
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }

        }



    }

    /**
     * Validation runs only when a connection is up, so an offline user sees the network toast
     * before any field errors.
     */
    private fun registration() {
        val connMgr = (getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager
        if (connMgr != null) {
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                if (validate()) {
                    showProgress()
                    executor.networkIO.execute(RegistrationTask(this))
                }
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }

    }


     /**
      * Copies the server response into prefs, fixes referCode and countryId at "0" and marks the
      * user logged in. finishAffinity closes this screen and those beneath it, so Back from Home
      * does not return to sign-up.
      */
     fun setData(data: DataResponse) {
        with(prefs) {
            userId = data.userId
            securityToken = data.securityToken
            email = data.email
            mobile = data.mobile
            name = data.name
            image = data.image
            point = data.points
            level = data.level
            status = data.status
            referCode = "0"
            countryId = "0"
            isLogin = true


        }
        startActivity(Intent(mActivity, HomeActivity::class.java))
        finishAffinity()
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. For
     * example, a mobile of "123456" passes the empty check but fails the seven-character minimum.
     * Password rules apply only when status is "0": at least 8 characters, matching the
     * confirmation.
     */
    private fun validate(): Boolean {

        gender =
            if (rbMale.isChecked) "1" else if (rbFemale.isChecked) "2" else "3"

        if (etName.text.toString().isEmpty()) {
            toast(this, getString(R.string.msg_name))
            return false
        } else if (etEmail.text.toString().isEmpty()) {
            toast(this, getString(R.string.msg_emailempty))
            return false
        } else if (!isValidEmail(this, etEmail.text.toString())) {
            toast(this, getString(R.string.kindly_enter_valid_email_format))
            return false
        } else if (etMobile.text.toString().isEmpty()) {
            toast(this, getString(R.string.msg_mobileempty))
            return false
        } else if (etMobile.text.toString().length < 7) {
            toast(this, getString(R.string.msg_mobile))
            return false
        } else if (tvDob.text.toString().isEmpty()) {
            toast(this, getString(R.string.msg_dob))
            return false
        } else if (gender.isEmpty()) {
            toast(this, getString(R.string.msg_gender))
            return false
        }


        else if (status == "0") {

            if (etPassword.text.toString().isEmpty()) {
                toast(this, getString(R.string.msg_password))
                return false
            } else if (etPassword.text.toString().length < 8) {
                toast(this, getString(R.string.msg_passwordlength))
                return false
            } else if (etPassword.text.toString() != etConfirmPassword.text.toString()) {
                toast(this, getString(R.string.msg_passwordmatch))
                return false
            }
        }

        return true
    }

    /**
     * Back closes the dialog but an outside touch does not; Got It opens LoginAct and clears this
     * screen and those beneath it.
     */
    internal fun checkMailDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.check_mail)
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.ivImage.setImageResource(R.drawable.verify)
        dialog.tvText.text = getString(R.string.a_verification_link_sent_on_your_email)
        dialog.btnGotIt.setOnClickListener {
            startActivity(Intent(mActivity, LoginAct::class.java))
            finishAffinity()
            dialog.dismiss()
        }
        addTransparency(dialog)
        dialog.show()
    }

    private fun addTransparency(dialog: Dialog) {
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Selecting 5 March 2000 gives monthOfYear 2, so date becomes "2000-3-5" and str_date_text
     * "5-3-2000"; values are not zero-padded.
     */
    private fun Date_Dialog() {
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(
            this, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                str_date_text = dayOfMonth.toString() + "-" + (monthOfYear + 1) + "-" + year
                date = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth.toString()
                tvDob.text = date

            },
            mYear,
            mMonth,
            mDay
        )
        // Setting the maximum to one second before now keeps future days out of the picker.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    /**
     * Neither Back nor an outside touch closes this dialog; the dialog is passed to
     * CountryCodeAdapterProvider, which supplies the list adapter.
     */
    private fun openCountryCodeDialog() {
        val dialog = Dialog(this)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.country_list_layout)
        // The lazy value is read two lines below, so the adapter is built while the dialog is
        // being set up.
        val adapter by lazy(CountryCodeAdapterProvider(this, dialog))
        dialog.rvCountryList.layoutManager =
            LinearLayoutManager(this)
        dialog.rvCountryList.adapter = adapter

        dialog.show()

    }

    /**
     * The whole raw file is read into memory and parsed as a JSONArray, which throws JSONException
     * on malformed text. Gson then maps the re-serialized array to CountriesJsonFile objects.
     * showCodesOnDropDown runs even after a failure, against an empty list.
     */
    private fun getJsonFileValues(countryCodeValue: String) {
        val inputStream = resources.openRawResource(R.raw.countries)
        val countryCodeJsonObject =
            inputStream.bufferedReader().use { it.readText() }
        try {
            val jsonArray = JSONArray(countryCodeJsonObject)
            countryCode =
                Gson().fromJson<java.util.ArrayList<CountriesJsonFile>>(
                    jsonArray.toString(),
                    object : TypeToken<java.util.ArrayList<CountriesJsonFile>>() {}.type
                )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        showCodesOnDropDown(countryCodeValue)

    }

    /**
     * An ISO value of "in" matches a code of "IN". If several entries match, the last one wins; if
     * none match, tvCountryCode and code stay unchanged.
     */
    private fun showCodesOnDropDown(countryCodeValue: String) {
        countryCode.forEach {

            if (it.code == countryCodeValue.toUpperCase()) {
                tvCountryCode.text = it.dialCode
                code = it.dialCode.substring(1)
            }
        }
    }
}
