/*
 * Builds a referral invite link for the signed-in user and shares it through the system share
 * sheet. On creation, buildDynamicLink wraps a deep link carrying the referral code in a long
 * Firebase dynamic link, then asynchronously asks Firebase for a shortened form. The success
 * callback stores that short link in url. The invite button reads url, so it only shares once
 * shortening has succeeded and otherwise shows a wait message.
 */
package com.synelix.tada.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.synelix.tada.R
import com.synelix.tada.helper.toast
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder

class ReferAndEarnAct : BaseAct() {
    private var DEEP_LINK_URL = "http://tada-api.example/tada/"
    /**
     * Holds the shortened invite link; it is null until the short-link request succeeds and stays
     * null if that request fails.
     */
    var url: URL? = null
    var deepLink: Uri? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_refer_and_earn)
        setUpToolbar(R.string.blank_text)
        // The link request starts before the button is wired, so the short link may already be
        // stored by the first tap.
        buildDynamicLink(prefs.referCode,"0")
        findViewById<AppCompatButton>(R.id.btnInvite).setOnClickListener {
            if (url!= null)
            {
                // If decoding throws, the message is still sent, with an empty link appended.
                var decodedUrl =""
                try {
                    // Percent-escapes in the short link are decoded back to plain characters
                    // before the link is placed in the message text.
                    decodedUrl = URLDecoder.decode(url.toString(), "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/html"
                val message = "Download TADA and play games to win exciting rewards!!\nClick to download!\n" + decodedUrl
                shareIntent.putExtra(Intent.EXTRA_TEXT, message)
                startActivity(Intent.createChooser(shareIntent, "Share using"))
            }else{
                toast(this,"Please wait for a moment!")
            }
        }
    }
    /**
     * Returns the long link's URI at once; the short link arrives later, and only through the
     * success listener, which writes url.
     */
    private fun buildDynamicLink(referralCode : String, countryId:String): Uri {
        // The referral code and country id travel as the deep link's "code" and "countryId" query
        // parameters, so whatever opens the link can read them.
        val deepLink = Uri.Builder().scheme("https").authority("tada-links.example/9QEF").path("/")
            .appendQueryParameter("code",referralCode).appendQueryParameter("countryId",countryId).build()

         val dynamicLink =  FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setDynamicLinkDomain("tada-links.example")
            // Open links with this app on Android
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.synelix.tada")
                .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.synelix.tada")).build())
            // Open links with the iOS app
            .setIosParameters(DynamicLink.IosParameters.Builder("com.techSynelix.TADA")
                .setCustomScheme("dlscheme")
                .setAppStoreId("YOUR_APP_STORE_ID")
                .setFallbackUrl(Uri.parse("https://itunes.apple.com/us/app/saudi-calendar/idYOUR_APP_STORE_ID?ls=1&mt=8"))
                .build())
            .setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder()
                .setTitle("Tada")
                .setDescription("This link works whether the app is installed or not!")
                .setImageUrl(Uri.parse("http://tada-api.example/tada/api/assets/images/logo/logo_white.png"))
                .build())
            .setLink(deepLink).buildDynamicLink()

            // The long link is passed to a second builder to be shortened; this runs
            // asynchronously, so the method returns before url is set.
            FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLongLink(dynamicLink.uri)
            .buildShortDynamicLink().addOnSuccessListener {
                val shortLink = it.shortLink
                val flowchartLink = it.previewLink
                try {
                    // A parse failure here is the only way a successful response still leaves url
                    // null.
                    url = URL(shortLink.toString())
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            }.addOnFailureListener {
                // On failure the error message is shown as a toast and url keeps its previous
                // value.
                toast(this,it.message)
            }
        return dynamicLink.uri
    }
}
