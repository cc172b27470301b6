/*
 * Runs the login screen: email-and-password login, Google and Facebook sign-in, and links to
 * sign-up and password recovery. Email login calls api.login on executor.networkIO and posts the
 * reply to the main thread. Social sign-ins first copy an id, name and email into this activity's
 * public fields, then socialLogin hands off to SocialLoginNetwork, which posts SocialLoginResponse
 * or SocialLoginError back. A successful reply from either path goes through setData, which stores
 * the user in prefs and opens HomeActivity. socialId must be filled before socialLogin runs,
 * because the network call reads it from this activity.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.synelix.tada.R
import com.synelix.tada.helper.hideKeyboard
import com.synelix.tada.helper.isValidEmail
import com.synelix.tada.helper.toast
import com.synelix.tada.network.DEVICE_TYPE
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.DataResponse
import com.synelix.tada.utils.AppConstants
import com.synelix.tada.utils.deviceId
import java.util.Arrays
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONException
import org.json.JSONObject

class LoginAct : BaseAct(), GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to this in onCreate; used as the Context for intents here and by SocialLoginResponse.
     */
    lateinit var mActivity: Activity

    /**
     * Receives every activity result other than the Google sign-in request and passes it to the
     * Facebook callback registered in facebooklogin.
     */
    var callbackManager: CallbackManager? = null
    private lateinit var mGoogleApiClient: GoogleApiClient

    /**
     * Shared sign-in state filled by the button handlers and the Google and Facebook callbacks,
     * then read by SocialLoginNetwork and SocialLoginResponse; each value keeps the last attempt's
     * content until overwritten.
     */
    var socialId = ""
    var userEmail = ""
    var userName = ""
    var loginType = ""
    var status = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_login)
        mActivity = this
        setUpToolbar(R.string.log_in, false)

        callbackManager = CallbackManager.Factory.create()

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.

        mGoogleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()


        tvForgotPassword.setOnClickListener {
            startActivity(Intent(mActivity, ForgotPasswordAct::class.java))
        }

        btnLogin.setOnClickListener {
            hideKeyboard(this)
            login()
        }

        // Plain sign-up sends loginType "1" and status "0", with whatever name and email an
        // earlier social attempt left, which are empty on a fresh screen.
        tvSignUp.setOnClickListener {
            loginType = "1"
            status = "0"
            val signUpIntent = Intent(mActivity, SignUpAct::class.java)
            signUpIntent.putExtra("nameExtra", userName)
            signUpIntent.putExtra("emailExtra", userEmail)
            signUpIntent.putExtra("logintypeExtra", loginType)
            signUpIntent.putExtra("statusExtra", status)
            startActivity(signUpIntent)
        }

        // Google uses loginType "3" and Facebook "2", both with status "1"; these reach SignUpAct
        // only when the social-login reply has error code 101.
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
     * Signs out any earlier Google account before a new sign-in. enableAutoManage connects the
     * client with the activity's lifecycle, so when it is not yet connected nothing is done;
     * reconnecting after disconnect leaves the client connected for getSignInIntent.
     */
    private fun signOut() {
        if (mGoogleApiClient.isConnected) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient)
            mGoogleApiClient.disconnect()
            mGoogleApiClient.connect()
        }
    }

    /**
     * Checks run in order and stop at the first failure with a single toast, so an empty email
     * shows only the empty-email message, never the format message too.
     */
    private fun isValidate(): Boolean {
        when {
            etEmail.text.toString().isEmpty() -> {
                toast(this, getString(R.string.msg_emailempty))
                return false
            }
            !isValidEmail(this, etEmail.text.toString()) -> {
                toast(this, getString(R.string.kindly_enter_valid_email_format))
                return false
            }
            etPassword.text.toString().isEmpty() -> {
                toast(this, getString(R.string.msg_password))
                return false
            }
        }
        return true
    }

    /**
     * Does nothing when the connectivity service is missing and toasts when there is no active
     * connection. The request runs synchronously on executor.networkIO, and its result is posted
     * to the main looper because toasts, setData and the progress view run there. An HTTP failure
     * only stops the progress; a server error code toasts the server's message.
     */
    private fun login() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            if (connectivityManager.activeNetworkInfo?.isConnected == true) {
                if (isValidate()) {
                    showProgress()
                    executor.networkIO.execute {
                        try {
                            val response = api.login(DEVICE_TYPE, prefs.deviceToken, deviceId(), etEmail.text.toString(), etPassword.text.toString()).execute()
                            Handler(Looper.getMainLooper()).post {
                                if (response.isSuccessful) {
                                    if (response.body()?.errorCode == RES_OK) {
                                        setData(response.body()?.result!!)
                                    } else {
                                        toast(this, response.body()?.message)
                                    }
                                }
                                stopProgress()
                            }
                        } catch (exception: Exception) {
                            Handler(Looper.getMainLooper()).post {
                                Log.e("Tada error", exception.message)
                                toast(this, exception.localizedMessage)
                                stopProgress()
                            }
                        }
                    }
                }
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }
    }

    /**
     * Same connectivity checks as login but without form validation; the progress shown here is
     * stopped by SocialLoginResponse or SocialLoginError.
     */
    internal fun socialLogin() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            if (connectivityManager.activeNetworkInfo?.isConnected == true) {
                showProgress()
                executor.networkIO.execute(SocialLoginNetwork(this))
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }
    }

    /**
     * Copies the server's user data into prefs, sets referCode and countryId to "0" and isLogin to
     * true, then opens HomeActivity; finishAffinity closes this activity and those below it in the
     * task, so Back does not return to login.
     */
    internal fun setData(data: DataResponse) {
        prefs.userId = data.userId
        prefs.securityToken = data.securityToken
        prefs.email = data.email
        prefs.mobile = data.mobile
        prefs.name = data.name
        prefs.image = data.image
        prefs.point = data.points
        prefs.level = data.level
        prefs.status = data.status
        prefs.referCode = "0"
        prefs.countryId = "0"
        prefs.isLogin = true
        startActivity(Intent(mActivity, HomeActivity::class.java))
        finishAffinity()
    }

    /**
     * The progress shown here is hidden in onActivityResult when the sign-in activity returns with
     * RC_SIGN_IN.
     */
    private fun googleSignIn() {
        showProgress()
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient)
        startActivityForResult(signInIntent, AppConstants.RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is treated as the Facebook login result.
        if (requestCode == AppConstants.RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            hideProgress()
            handleSignInResult(result)
        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * On success copies the account's id, display name and email into the shared fields before
     * socialLogin, since SocialLoginNetwork sends socialId; a failed or cancelled sign-in only
     * toasts.
     */
    private fun handleSignInResult(result: GoogleSignInResult) {
        if (result.isSuccess) {

            val acct = result.signInAccount

            var message = JSONObject().toString()
            Log.d("gmailresponse", message)

            try {
                socialId = "${acct!!.id}"
                userName = "${acct.displayName}"
                userEmail = "${acct.email}"
                socialLogin()

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            toast(this, getString(R.string.connection_failed))
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    /**
     * Starts Facebook login with email and public_profile permissions. On success a Graph me
     * request asks for the listed fields, and its callback copies id, name and email only when
     * present, so a withheld email leaves userEmail at its earlier value when socialLogin runs.
     */
    private fun facebooklogin() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile"))
        LoginManager.getInstance().registerCallback(callbackManager!!, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken()
                ) { json, response ->
                    try {
                        if (json.has("id")) {
                            socialId = json.getString("id")
                        }
                        if (json.has("name")) {
                            userName = json.getString("name")
                        }
                        if (json.has("email")) {
                            userEmail = json.getString("email")
                        }
                        if (json.has("gender")) {
                            json.getString("gender")
                        }
                        Log.e("details", "UserName:" + userName + "UserEmail:" + userEmail)
                        socialLogin()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toast(mActivity, getString(R.string.connection_failed))
                    }

                }
                // Parameters must be set before executeAsync because they choose which fields the
                // Graph reply contains.
                val parameters = Bundle()
                parameters.putString("fields", "id,name,email,gender,birthday,picture.type(large)")
                request.parameters = parameters
                request.executeAsync()
            }

            // Cancel and error only show a toast; no login state changes.
            override fun onCancel() {
                Toast.makeText(mActivity, "Cancel", Toast.LENGTH_LONG).show()
            }

            override fun onError(exception: FacebookException) {
                Toast.makeText(mActivity, "onError", Toast.LENGTH_LONG).show()
            }
        })
    }
}
