/*
 * Shows the terms and conditions in two ways at once. A WebView loads a fixed page with JavaScript
 * enabled and does not follow links. getTermsAndCondition fetches the terms text from the API on
 * the network executor and writes it into tvText on the main thread. A progress indicator covers
 * the request and is stopped on every outcome posted back from it.
 */
package com.synelix.tada.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId
import kotlinx.android.synthetic.main.activity_terms_and_condition.*

class TermsAndConditionAct : BaseAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)
        setUpToolbar(R.string.terms_and_conditions)
        // Called before the WebView is configured; it only queues background work, so the response
        // is applied later on the main looper.
        getTermsAndCondition()

        webView.settings.javaScriptEnabled=true
        webView.loadUrl("http://terms.example/tada/terms_conditions.html")
        webView.webViewClient = object : WebViewClient() {

            // links inside the page are not followed
            override fun shouldOverrideUrlLoading(view: WebView, urlNew: String): Boolean {

                // Returning true tells the WebView the URL has been handled, so the loaded page
                // stays in place.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
            }

        }
    }

    private fun getTermsAndCondition() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager != null) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            if (activeNetwork != null && activeNetwork.isConnected) {
                // Shown only when a request is actually made; the no-network branch shows a toast
                // without it.
                showProgress()
                executor.networkIO.execute {
                    try {
                        val response = api.termsAndCondition(deviceId(this), prefs.securityToken, prefs.userId).execute()

                        Handler(Looper.getMainLooper()).post {
                            if (response.isSuccessful) {
                                when (response.body()?.errorCode) {
                                    // Only RES_OK changes the text. Other codes and HTTP failures
                                    // leave tvText as the layout set it and show the server or
                                    // HTTP message instead.
                                    RES_OK -> tvText.text = response.body()!!.result.text
                                    RES_AUTHENTICATION -> sessionExpire()
                                    else -> toast(this, response.body()?.message ?: "")
                                }
                            } else {
                                toast(this, response.message())
                            }
                            // Runs after every branch of the response, so the indicator is cleared
                            // on success and on failure alike.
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
            } else {
                toast(this, getString(R.string.message_string_no_network_message))
            }
        }
    }
}
