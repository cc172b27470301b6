/*
 * Runs the home screen: a header filled from prefs, a Mapbox map, and dialogs for choosing a
 * country, starting a game, restarting and showing notices. onCreate registers the Mapbox token,
 * onCreateView fills the header and starts loading the map, and each lifecycle callback is then
 * forwarded to mapView. selectCountry and startGame read countryList by position, and
 * getObjectCountryList finds an entry by its normalized name. buildDynamicLink writes the referral
 * link into url, which the share buttons read later. Home data loading and restart requests run on
 * executor.networkIO after a connectivity check.
 */
package com.synelix.tada.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.synelix.tada.R
import com.synelix.tada.activity.ProfileAct
import com.synelix.tada.activity.QuestionAct
import com.synelix.tada.helper.goto
import com.synelix.tada.helper.toast
import com.synelix.tada.pojo.CountryListData
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap

import kotlinx.android.synthetic.main.fragment_home.view.*

import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import java.io.UnsupportedEncodingException

class HomeFragment : BaseFragment() {
    @SuppressLint("WrongConstant")
    companion object {
        /**
         * Factory that takes no arguments, so the fragment needs no Bundle to be created.
         */
        fun newInstance() = HomeFragment()
    }

    /**
     * Set in onCreate. Every dialog and toast goes through it, so none of them can be built before
     * onCreate.
     */
    internal lateinit var mActivity: Activity
    /**
     * Assigned in onCreateView and read with !! afterwards, so those reads need onCreateView to
     * have run first.
     */
    internal var mView: View? = null
    /**
     * Never assigned in this class. Reading it before something else sets it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mapBox: MapboxMap
    /**
     * Assigned in onCreateView. onStart and every later lifecycle callback use it, so onCreateView
     * must run before them.
     */
    private lateinit var mapView: MapView
    /**
     * Holds the long dynamic link as soon as buildDynamicLink runs. It is swapped for the short
     * link if shortening succeeds. Both share buttons decode it at click time.
     */
    var url: URL? = null
    /**
     * Stays 0 until the first onStart and is 1 after that. This lets onStart force the progress
     * bar visible only once.
     */
    private var started = 0

    internal val countryList = ArrayList<CountryListData>()

    private var curvature = 0.4

    internal val zoomLevel = 3.0
    private val geoJsonLayerId = "polygonFillLayer"
    internal var totalBlock: String = "0"
    internal var totalAvailable: String = "0"
    /**
     * Sent to QuestionAct as the "awardId" extra when a game starts.
     */
    internal var weeklyAwardId: String = "0"
    /**
     * Becomes the "code" query parameter of every referral link built here.
     */
    internal var referedCode: String = ""
    internal var weeklyAward: String = "1"


    /**
     * Every entry is lowercase with no spaces, the same shape getObjectCountryList gives
     * country_name before it compares.
     */
    var countries = arrayOf(
        "niger", "uganda", "rwanda", "mauritius", "comoros", "madagascar", "mozambique", "zimbabve", "swaziland",
        "chad", "togo", "lesotho", "gambia",
        "guineabissau", "burkinafaso", "ghana", "gabon",
        "angola", "burundi",
        "mauritania", "capeverde", "ethiopia",
        "somalia", "djibouti",
        "republiccongo", "nigeria",
        "botswana", "somaliland", "algeria", "egypt",
        "cameroon", "kenya",
        "liberia", "namibia", "ivorycoast", "malawi",
        "eritrea", "tanzania",
        "benin", "africanrepublic", "southsudan",
        "morocco",
        "tunisia", "mali",
        "zambia",
        "southafrica", "libya",
        "sudan", "senegal",
        "guinea", "sierraleone", "congo",
        "equatorialguinea", "saotome"
    )


    /**
     * The Mapbox instance is created with the access token here, before onCreateView inflates the
     * layout that holds the MapView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity()
        Mapbox.getInstance(mActivity, getString(R.string.access_token))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        mView = inflater.inflate(R.layout.fragment_home, container, false)



        // Tapping the profile header opens ProfileAct on top of the host activity.
        mView!!.profile_click.setOnClickListener {
            startActivity(Intent(this@HomeFragment.activity, ProfileAct::class.java))

        }

        mView!!.tvTitle.text = prefs.name

        // Shows the R.string.level text, a space, then prefs.level.
        mView!!.tvLevel.text = getString(R.string.level) + " " + prefs.level

        // An empty stored image path falls back to the bundled user drawable, so the avatar is
        // never left blank.
        if (prefs.image.isNotEmpty()) {
            Glide.with(this)
                .load(prefs.image)
                .into(mView!!.ivProfileImage)
        } else {
            Glide.with(this)
                .load(R.drawable.user)
                .into(mView!!.ivProfileImage)

        }
        // Nothing in this class hides the progress bar again.
        mView!!.pb.visibility = View.VISIBLE


        mapView = mView!!.findViewById(R.id.mapView)
        // mapView.onCreate receives savedInstanceState so the map can restore its state.
        // getMapAsync then hands the map to HomeMapReadyCallback, which gets this fragment.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(HomeMapReadyCallback(this))

        return mView

    }

    /**
     * Only stores the flag in touchStatus. Nothing in this class reads it.
     */
    override fun disableTouch(disable: Boolean) {
        touchStatus = disable
    }

    /**
     * Each MapView lifecycle call mirrors the fragment's own callback. The MapView only works
     * correctly if it receives every stage in order.
     */
    override fun onStart() {
        mapView.onStart()
        // On the first start only, the progress bar is forced visible again. Later starts, such as
        // returning from another activity, leave it as it is.
        if (started == 0) {
            started = 1
            // Guards against onStart running with no inflated view.
            if (mView != null && mView!!.pb != null) {
                mView!!.pb.visibility = View.VISIBLE
            }
        }
        super.onStart()
    }

    override fun onResume() {
        mapView.onResume()
        super.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {

        mapView.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
        super.onLowMemory()
    }

    /**
     * The map writes its camera and style state into the same Bundle that mapView.onCreate later
     * gets back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds and shows the detail dialog for countryList[position]. A position outside the list
     * throws IndexOutOfBoundsException.
     */
    internal fun selectCountry(position: Int) {
        val dialog = Dialog(mActivity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.select_country)

        val window = dialog.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        dialog.findViewById<AppCompatTextView>(R.id.countryTv).text =
            countryList[position].country_name

        dialog.findViewById<AppCompatTextView>(R.id.countryopenTv).text =
            countryList[position].people_opened
        dialog.findViewById<AppCompatTextView>(R.id.peopleTv).text =
            countryList[position].people_answer

        // Both counts are stored as strings and parsed here. A value that is not an integer throws
        // NumberFormatException.
        var attept=countryList[position].remaining_attempt.toInt()
        var reaming=countryList[position].remaining_question.toInt()
       // Only 3, 2 or 1 remaining questions change the image. Any other value keeps whatever the
       // layout defines.
       if (reaming==3)
       {
           dialog.findViewById<AppCompatImageView>(R.id.remaingQue_image).setImageDrawable(resources.getDrawable(R.drawable.three))
       }
        else if (reaming==2)
       {
           dialog.findViewById<AppCompatImageView>(R.id.remaingQue_image).setImageDrawable(resources.getDrawable(R.drawable.two))

       }
        else if (reaming==1)
       {
           dialog.findViewById<AppCompatImageView>(R.id.remaingQue_image).setImageDrawable(resources.getDrawable(R.drawable.one))

       }



        // Draws a bar that shows the remaining attempts. At 3, only startV is shown, in green. At
        // 2, the three middle segments are shown with a green middle. At 1, the same segments are
        // shown with a red middle. Any other value, such as 0, shows only endV, in red.
        if (attept==3) {
            dialog.findViewById<View>(R.id.startV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.startV)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_green_corner))
            dialog.findViewById<View>(R.id.secondV).visibility = View.GONE
            dialog.findViewById<View>(R.id.thirdV).visibility = View.GONE
            dialog.findViewById<View>(R.id.firstV).visibility = View.GONE
            dialog.findViewById<View>(R.id.endV).visibility = View.GONE
        }
        else if (attept==2) {
            dialog.findViewById<View>(R.id.startV).visibility = View.GONE
            dialog.findViewById<View>(R.id.endV).visibility = View.GONE

            dialog.findViewById<View>(R.id.firstV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.thirdV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.secondV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.firstV)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_red_corner_oneside))
            dialog.findViewById<View>(R.id.thirdV)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_green_corner_oneside))
            dialog.findViewById<View>(R.id.secondV).setBackgroundColor(Color.parseColor("#00e581"))
        }
        else if (attept==1)
        {

            dialog.findViewById<View>(R.id.startV).visibility = View.GONE
            dialog.findViewById<View>(R.id.endV).visibility = View.GONE
            dialog.findViewById<View>(R.id.thirdV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.firstV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.secondV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.firstV)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_red_corner_oneside))
            dialog.findViewById<View>(R.id.secondV).setBackgroundColor(Color.parseColor("#e33c28"))
            dialog.findViewById<View>(R.id.thirdV)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_green_corner_oneside))
        }
        else{
            dialog.findViewById<View>(R.id.endV).visibility = View.VISIBLE
            dialog.findViewById<View>(R.id.endV)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_red_corner))
            dialog.findViewById<View>(R.id.secondV).visibility = View.GONE
            dialog.findViewById<View>(R.id.thirdV).visibility = View.GONE
            dialog.findViewById<View>(R.id.firstV).visibility = View.GONE
            dialog.findViewById<View>(R.id.startV).visibility = View.GONE
        }


        // status picks the dialog state: "0" is Lock, "1" lets the user select, "2" is completed,
        // and "3" is Block. A status of "3" with order_no "1" skips the Block branch and lands on
        // Try Again, and so does any unknown status.
        val flagType = countryList[position].status
        val country_id = countryList[position].country_id
        if (flagType == "0") {
            dialog.findViewById<AppCompatTextView>(R.id.tvReffer).visibility = View.GONE
            dialog.findViewById<AppCompatTextView>(R.id.lockTv).text = "Lock"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry).text = "Lock"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_button_redcorner))
        } else if (flagType == "1") {
            dialog.findViewById<AppCompatTextView>(R.id.tvReffer).visibility = View.GONE
            dialog.findViewById<AppCompatTextView>(R.id.lockTv).text = "Unlock"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry).text =
                getString(R.string.select_this_country)
        } else if (flagType == "2") {
            dialog.findViewById<AppCompatTextView>(R.id.tvReffer).visibility = View.GONE
            dialog.findViewById<AppCompatTextView>(R.id.lockTv).text = "completed"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry).text = "completed"
        } else if (flagType == "3" && countryList[position].order_no != "1") {
            // The link is built as soon as a blocked country's dialog opens, so url is already set
            // when the referral text is tapped.
            buildDynamicLink(referedCode, country_id)
            dialog.findViewById<AppCompatTextView>(R.id.tvReffer).visibility = View.VISIBLE
            dialog.findViewById<AppCompatTextView>(R.id.lockTv).text = "Block"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry).text = "Block"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_button_redcorner))
        } else {
            dialog.findViewById<AppCompatTextView>(R.id.tvReffer).visibility = View.GONE
            dialog.findViewById<AppCompatTextView>(R.id.lockTv).text = "Try Again"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry).text = "Try Again"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry)
                .setBackgroundDrawable(resources.getDrawable(R.drawable.bg_button_bottomcorner))
        }

        // The URL is decoded in UTF-8 before sharing, so %-escapes show up as plain characters in
        // the message.
        dialog.findViewById<AppCompatTextView>(R.id.tvReffer).setOnClickListener {
            var linkm = ""

            try {
                linkm = URLDecoder.decode(url.toString(), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }


            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the share target out of this app's task
            // when the task is reset from the launcher.
            val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download TADA and play games to win exciting rewards!!\nClick to download!\n$linkm"
            )
            startActivity(Intent.createChooser(sharingIntent, "Share using"))


        }



        // Only two states react to the button. Status "1" dismisses this dialog and starts a
        // normal game. Status "3" with order_no "1" opens the try-again start dialog and leaves
        // this one open underneath. Every other status ignores the tap.
        dialog.findViewById<AppCompatButton>(R.id.btnselCountry).setOnClickListener {
            if (flagType == "1") {
                dialog.dismiss()
                startGame(position, "0")

            } else if (flagType == "3" && countryList[position].order_no == "1") {
                startGame(position, "1")

            }

        }

        dialog.findViewById<AppCompatImageView>(R.id.crossImage)
            .setOnClickListener(SelectCountryDialogDismissListener(dialog))
        // The window background is cleared before show(), so only the layout's own rounded
        // background is visible.
        addTransparency(dialog)
        dialog.show()
    }

    /**
     * Shows the start-game dialog. type "0" starts a normal game and any other value starts a
     * retry. The referral link is rebuilt first, so url now points at this country.
     */
    private fun startGame(position: Int, type: String) {
        buildDynamicLink(referedCode, countryList[position].country_id)
        val dialog = Dialog(mActivity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.startgame)

        val window = dialog.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.findViewById<AppCompatTextView>(R.id.countryTv1).text =
            countryList[position].country_name

        val flagType = countryList[position].status
        // remaining_question must parse as an integer. It fills the "answer N questions" message,
        // so 2 gives "You need to answer 2 questions…".
        val questionNo = countryList[position].remaining_question.toInt()
        // A status other than "1" or "2" keeps the layout's default label and button text.
        if (flagType == "1") {

            dialog.findViewById<AppCompatTextView>(R.id.lockTv1).text = "Unlock"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry1).text = getString(R.string.start_game)

        } else if (flagType == "2") {
            dialog.findViewById<AppCompatTextView>(R.id.lockTv1).text = "completed"
            dialog.findViewById<AppCompatButton>(R.id.btnselCountry1).text ="completed"
        }

        dialog.findViewById<AppCompatTextView>(R.id.textTv).text =
            "You need to answer $questionNo questions \n correctly to unlock the neighbour \n Country!!"
        dialog.findViewById<AppCompatButton>(R.id.btnselCountry1).setOnClickListener {
            // Both branches send the same country id, country name and award id. Only the tryAgain
            // extra differs: false for type "0" and true otherwise.
            if (type == "0") {
                mActivity.goto(
                    (Intent(
                        mActivity,
                        QuestionAct::class.java
                    ).putExtra(
                        "countryidExtra",
                        countryList[position].country_id
                    )
                        .putExtra(
                            "countryNameExtra",
                            countryList[position].country_name
                        ).putExtra("awardId", weeklyAwardId).putExtra("tryAgain", false))
                )
            } else {
                mActivity.goto(
                    (Intent(
                        mActivity,
                        QuestionAct::class.java
                    ).putExtra(
                        "countryidExtra",
                        countryList[position].country_id
                    )
                        .putExtra(
                            "countryNameExtra",
                            countryList[position].country_name
                        ).putExtra("awardId", weeklyAwardId).putExtra("tryAgain", true))
                )
            }
            // The dialog closes right after the question screen is launched, so going back shows
            // the map rather than this dialog.
            dialog.dismiss()

        }
        dialog.findViewById<AppCompatImageView>(R.id.crossImage1)
            .setOnClickListener(StartGameDialogDismissListener(dialog))

        // Shares the same decoded link as the referral button in selectCountry, but with MIME type
        // text/html instead of text/plain.
        dialog.findViewById<AppCompatTextView>(R.id.tvSkip).setOnClickListener {
            var linkm = ""

            try {
                linkm = URLDecoder.decode(url.toString(), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }


            val sharingIntent = Intent(android.content.Intent.ACTION_SEND)
            sharingIntent.type = "text/html"
            sharingIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
            sharingIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Download TADA and play games to win exciting rewards!!\nClick to download!\n$linkm"
            )
            startActivity(Intent.createChooser(sharingIntent, "Share using"))


        }
        addTransparency(dialog)
        dialog.show()
    }

    /**
     * Only the window background is cleared. Content, size and cancel behaviour stay untouched.
     */
    private fun addTransparency(dialog: Dialog) {
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Loads home data only when the active network reports connected. A missing network shows a
     * toast. A null ConnectivityManager does nothing at all, with no toast.
     */
    internal fun getHomePageData() {
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.let {
            if (cm.activeNetworkInfo?.isConnected == true) {
                executor.networkIO.execute(HomePageDataNetworkRunnable(this))
            } else {
                mActivity.toast(mActivity.getString(R.string.message_string_no_network_message))
            }
        }
    }

    /**
     * Tells the user their progress was reset. It can be closed with Back but not by tapping
     * outside. OK reloads the home data before dismissing.
     */
    internal fun openDialogRemoveProgress() {
        var dialog = Dialog(mActivity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.cant_play_layout)
        var window = dialog.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        var titleTV = dialog.findViewById<AppCompatTextView>(R.id.tvTitleNew)
        titleTV.text =
            "Previous weekly award is over, all your progress is reset. Play and clear levels before the week ends!"
        dialog.findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener {
            getHomePageData()
            dialog.dismiss()

        }
        addTransparency(dialog)
        dialog.show()
    }

    /**
     * The dialog cannot be cancelled, so the OK button is the only way out. That button reveals
     * tvTemp through view!!, which needs the fragment's view to still exist.
     */
    internal fun openDialogCantPlay() {
        var dialog = Dialog(mActivity)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.cant_play_layout)
        var window = dialog.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener {
            view!!.tvTemp.visibility = View.VISIBLE
            dialog.dismiss()

        }
        addTransparency(dialog)
        dialog.show()
    }

    /**
     * Uses the same connectivity check as getHomePageData, then posts RestartNetworkRunnable to
     * the network executor.
     */
    private fun restart() {
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        cm?.let {
            if (cm.activeNetworkInfo?.isConnected == true) {
                executor.networkIO.execute(RestartNetworkRunnable(this))
            } else {
                mActivity.toast(mActivity.getString(R.string.message_string_no_network_message))
            }
        }
    }

    /**
     * Asks the user to confirm a restart. Tapping Restart calls restart() but does not close this
     * dialog.
     */
    internal fun openRestartDialog() {
        val dialog = Dialog(mActivity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.clear_and_restart_game)

        val window = dialog.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        dialog.findViewById<AppCompatTextView>(R.id.tvRestart).setOnClickListener {
            restart()

        }

        dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
            .setOnClickListener(RestartDialogDismissListener(dialog))
        addTransparency(dialog)
        dialog.show()
    }

    // Builds the referral link and stores it in url, then its shortened form once Firebase returns it.
    private fun buildDynamicLink(referalCode: String, countryId: String): Uri {
        // The deep link that the dynamic link wraps carries the referral code and country id as
        // query parameters.
        val newUrl = Uri.Builder()
        newUrl.scheme("https")
            .authority("applinks.example/9QEF")
            .path("/")
            .appendQueryParameter("code", referalCode)
            .appendQueryParameter("countryId", countryId)


        // Configures the dynamic link with its domain, Android package and Play Store fallback,
        // iOS parameters, and social preview tags.
        val dynamicLink =
            FirebaseDynamicLinks.getInstance().createDynamicLink()
        dynamicLink.setDynamicLinkDomain("applinks.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder("com.synelix.tada")
                    .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.synelix.tada"))
                    .build()

            )

            .setIosParameters(

                DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                    .setCustomScheme("dlscheme")
                    .setAppStoreId("YOUR_APP_STORE_ID")
                    .setFallbackUrl(Uri.parse("https://itunes.apple.com/us/app/saudi-calendar/idYOUR_APP_STORE_ID?ls=1&mt=8"))
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle("Tada")
                    .setDescription("This link works whether the app is installed or not!")
                    .setImageUrl(Uri.parse("http://assets.example/api/assets/images/logo/logo_white.png"))
                    .build()
            )
            .setLink(newUrl.build())

        // The long link is built on the device with no network call. Assigning it to url at once
        // means sharing works even before the short link arrives.
        val dynamicUri = dynamicLink.buildDynamicLink().uri
        url = URL(dynamicUri.toString())

        // Shortening runs asynchronously through Firebase, and the listeners fire later on the
        // main thread.
        val shortLinkTask =
            FirebaseDynamicLinks.getInstance().createDynamicLink()

                .setLongLink(dynamicUri)
                .buildShortDynamicLink()
                .addOnSuccessListener(object : OnSuccessListener<ShortDynamicLink> {
                    override fun onSuccess(shortDynamicLink: ShortDynamicLink) {
                        val uri = shortDynamicLink.shortLink
                        val flowchartLink = shortDynamicLink.previewLink
                        try {
                            // The short link replaces url only if url still holds this call's long
                            // link. If another country's link was built in the meantime, a late
                            // result from an earlier call cannot overwrite it.
                            if (url.toString() == dynamicUri.toString()) url = URL(uri.toString())
                        } catch (e: MalformedURLException) {
                            e.printStackTrace()
                        }

                    }
                })
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: java.lang.Exception) {
                        // On failure, the error message is shown as a toast and url keeps the long
                        // link.
                        mActivity.toast(e.message)
                    }
                })

        // Returns the long link. Callers in this class ignore the return value and read url
        // instead.
        return dynamicUri
    }

    /**
     * Returns the first entry whose country_name, lowercased with spaces removed, equals the
     * lowercased name. For example, "Burkina Faso" becomes "burkinafaso" and matches
     * "BurkinaFaso". Spaces in name itself are not removed, so "burkina faso" does not match.
     * Returns null when nothing matches or the list is empty.
     */
    internal fun getObjectCountryList(name: String): CountryListData? {
        for (i in 0 until countryList.size) {
            val value = countryList[i].country_name
            val value1 = value.toLowerCase()
            val output = value1.replace(" ", "").trim()
            val lowerName = name.toLowerCase()
            if (output.equals(lowerName)) {
                return countryList[i]
            }

        }
        return null
    }
}
