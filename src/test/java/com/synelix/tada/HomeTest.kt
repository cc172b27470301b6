/*
 * Robolectric tests of HomeActivity against the server the tests reach through Stage.api. They
 * cover the header, drawer, bottom tabs, location requests, the country dialog behind each map
 * marker and the weekly award dialogs. Most tests sign in through Stage and set up progress by
 * sending answers straight to the API. They then open home through home() and wait for its markers
 * or a dialog. Expected values are often read back from the same API, so the checks compare what
 * the screen shows with what the server holds.
 */
package com.synelix.tada

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.synelix.tada.activity.*
import com.synelix.tada.fragment.*
import com.synelix.tada.network.Apis
import com.synelix.tada.network.ServiceGenerator
import com.synelix.tada.pojo.DataResponse
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import retrofit2.Retrofit
import tadaserver.TadaServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter, so the main looper's shadow is fetched on every use instead of being held from
     * construction.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** Opens home and waits for its map data, or for a dialog instead. */
    private fun home(): Pair<HomeActivity, MapboxMap> {
        // Kept so that the wait below can tell, by identity, a newly shown dialog from one left
        // over by earlier steps.
        val before = ShadowDialog.getLatestDialog()
        val act = Stage.open(HomeActivity::class.java)
        var map: MapboxMap? = null
        // The callback hands over the MapboxMap; map stays null until it has run.
        act.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        // The map asks for home data two seconds after it is ready, so 2100 ms of looper time gets
        // past that delay.
        looper.idleFor(Duration.ofMillis(2100))
        // Waits for either the markers built from home data or a dialog shown in their place;
        // map!! requires the map callback to have run by now.
        Stage.settle { map!!.markers.isNotEmpty() || ShadowDialog.getLatestDialog() !== before }
        return act to map!!
    }

    /**
     * Reads a private field by reflection. On a Class it reads that class's static field, and get
     * ignores its argument in that case. On any other object it reads a field declared on the
     * object's own class, not on its superclasses.
     */
    private fun Any.peek(n: String): Any? = (this as? Class<*> ?: javaClass).getDeclaredField(n).apply { isAccessible = true }.get(this)

    /**
     * Asks the server directly for the same home data the screen shows, so asserts can compare
     * against it.
     */
    private fun homeData(d: DataResponse) = Stage.api.homePage("", d.securityToken, d.userId).execute().body()!!.result

    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun dialogTexts() = Stage.texts(dialog().window!!.decorView)
    private fun click(id: Int) = dialog().findViewById<View>(id).performClick()
    /**
     * -1 and -2 are AlertDialog's positive and negative buttons; idling afterwards runs the work
     * the click posts.
     */
    private fun alert(yes: Boolean) = ShadowAlertDialog.getLatestAlertDialog().getButton(if (yes) -1 else -2).performClick().also { looper.idle() }
    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next started
     * screen.
     */
    private fun screen(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className

    @Test
    fun headerShowsTheAccountAndTheMapItsCountries() {
        val d = Stage.signedIn()
        Stage.answer(d, "1", true)
        // A 7 by 5 image. The width of 7 checked below proves that the header loaded this upload
        // and not some other picture.
        val png = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", this) }
        Stage.prefs().image = Stage.api.uploadProfileImage(security_token = d.securityToken, userId = d.userId,
                part = ServiceGenerator.getProfileImageFilePart(png)).execute().body()!!.result
        val (act, map) = home()
        // The header is expected to show 10 points after the single answer sent above.
        assertEquals(listOf("Ada Player", "Level 1", "10"), listOf(R.id.tvName, R.id.tvLavel, R.id.tvPoints).map { act.findViewById<TextView>(it).text.toString() })
        assertTrue(Stage.settle { (act.findViewById<ImageView>(R.id.ivImage).drawable as? BitmapDrawable)?.bitmap?.width == 7 })
        // The lists are compared position by position, so markers must be added in homePageData's
        // order.
        assertEquals(homeData(d).homePageData!!.map { it.latitude.toDouble() to it.longitude.toDouble() },
                map.markers.map { it.position.latitude to it.position.longitude })
    }

    @Test
    fun drawerItemsOpenTheirScreensAndShare() {
        Stage.signedIn()
        val (act, _) = home()
        val drawer = act.findViewById<DrawerLayout>(R.id.layoutDrawer)
        // Child 3 of the bottom navigation opens the drawer. Each item click then starts a screen,
        // and its intent is taken off the queue.
        fun open(id: Int): Intent {
            act.findViewById<ViewGroup>(R.id.bottomNavigationView).getChildAt(3).performClick()
            assertTrue(drawer.isDrawerOpen(Gravity.START))
            act.findViewById<View>(id).performClick()
            return shadowOf(act).nextStartedActivity
        }
        assertEquals(listOf(ProfileAct::class, EditProfileAct::class, AboutUsAct::class, ResetPasswordAct::class, ReferAndEarnAct::class,
                FaqAct::class, TermsAndConditionAct::class, HelpAndSupportAct::class).map { it.java.name },
                listOf(R.id.projectLayout, R.id.ivEditProfile, R.id.aboutUs, R.id.changePassword, R.id.referAndEarn, R.id.faqs,
                        R.id.termsAndCondition, R.id.support).map { open(it).component!!.className })
        // The share item starts a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        val share = open(R.id.shareApp).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.synelix.tada"))
        val feedback = open(R.id.giveUsFeedback)
        assertEquals(listOf(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=com.synelix.tada"), listOf(feedback.action, feedback.dataString))
        // The drawer is expected to be closed once the last item has started its screen.
        assertFalse(drawer.isDrawerOpen(Gravity.START))
    }

    @Test
    fun backAndLogoutAskFirst() {
        Stage.signedIn()
        val (act, _) = home()
        act.onBackPressed()
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        alert(false)
        act.findViewById<View>(R.id.logout).performClick()
        assertEquals("Are you sure you want to logout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        alert(false)
        // Both declined prompts leave the session in prefs and the screen open.
        assertTrue(Stage.prefs().isLogin && !act.isFinishing)
        act.findViewById<View>(R.id.logout).performClick()
        alert(true)
        val p = Stage.prefs()
        // Accepting logout empties the stored id, token and name and clears isLogin.
        assertEquals(listOf("", "", "", false), listOf(p.userId, p.securityToken, p.name, p.isLogin))
        assertEquals(LoginAct::class.java.name, screen(act))
        assertTrue(act.isFinishing)
        // A second home screen checks that accepting the exit prompt finishes the activity.
        val (again, _) = home()
        again.onBackPressed()
        alert(true)
        assertTrue(again.isFinishing)
    }

    @Test
    fun bottomNavigationShowsTabsAndHomeReopens() {
        Stage.signedIn()
        val (act, _) = home()
        val menu = act.findViewById<ViewGroup>(R.id.bottomNavigationView)
        // Each click is followed by idle so the fragment transaction commits before the container
        // is read; && stops at the first wrong tab.
        fun tab(i: Int) = menu.getChildAt(i).performClick().let { looper.idle(); act.fragmentManager.findFragmentById(R.id.fragmentContainer) }
        assertTrue(tab(0) is AchievementFragment && tab(1) is GiftFragment && tab(4) is NotificationFragment)
        // Tab 2 does not swap a fragment: it starts HomeActivity again and finishes this one.
        menu.getChildAt(2).performClick()
        assertEquals(HomeActivity::class.java.name, screen(act))
        assertTrue(act.isFinishing)
    }

    @Test
    fun locationIsAskedUntilFound() {
        Stage.signedIn()
        val lm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        Stage.open(HomeActivity::class.java)
        // Opening home alone must register for GPS updates.
        assertFalse(lm.getLocationRequests(GPS_PROVIDER).isEmpty())
        lm.simulateLocation(Location(GPS_PROVIDER).apply { latitude = -1.29; longitude = 36.82 })
        looper.idle()
        // After one fix the activity is expected to remove its request, which leaves the list
        // empty.
        assertTrue(lm.getLocationRequests(GPS_PROVIDER).isEmpty())
    }

    @Test
    fun openOrBlockedFirstCountryStartsTheQuiz() {
        val d = Stage.signedIn()
        val (act, map) = home()
        val data = homeData(d)
        // Marker 0 pairs with the first country in the home data, which the dialog names Kenya.
        val kenya = data.homePageData!![0]
        map.clickMarker(map.markers[0])
        assertEquals(listOf("Kenya", "Close", "Unlock", "Countries opened", kenya.people_opened, "People answered", kenya.people_answer,
                "Questions remaining", "Attempts", "Select this country"), dialogTexts())
        // The first button moves the dialog to its next step, which keeps the same three header
        // texts.
        click(R.id.btnselCountry)
        assertEquals(listOf("Kenya", "Close", "Unlock"), dialogTexts().take(3))
        click(R.id.btnselCountry1)
        val quiz = shadowOf(act).nextStartedActivity
        // getBooleanExtra defaults to true here, so a false result proves that tryAgain was sent
        // as false. The check at the end uses the opposite default for the same reason.
        assertEquals(listOf(QuestionAct::class.java.name, "1", "Kenya", data.userInfo!!.weeklyAwardId, false), listOf(quiz.component!!.className,
                quiz.getStringExtra("countryidExtra"), quiz.getStringExtra("countryNameExtra"), quiz.getStringExtra("awardId"),
                quiz.getBooleanExtra("tryAgain", true)))
        // Three wrong answers on country "1" turn its dialog's last text into Try Again.
        repeat(3) { Stage.answer(d, "1", false) }
        val (again, blocked) = home()
        blocked.clickMarker(blocked.markers[0])
        assertEquals("Try Again", dialogTexts().last())
        click(R.id.btnselCountry)
        click(R.id.btnselCountry1)
        assertTrue(shadowOf(again).nextStartedActivity.getBooleanExtra("tryAgain", false))
    }

    @Test
    fun countryDialogFollowsItsStatus() {
        val d = Stage.signedIn()
        // Country "1" is answered right three times, then country "2" gets one wrong answer.
        repeat(3) { Stage.answer(d, "1", true) }
        Stage.answer(d, "2", false)
        var map = home().second
        map.clickMarker(map.markers[0])
        // A country answered right three times gives a toast instead of a dialog.
        assertEquals("Already Unlocked GO For Next Country", ShadowToast.getTextOfLatestToast())
        map.clickMarker(map.markers[2])
        assertEquals("Lock", dialogTexts().last())
        click(R.id.btnselCountry)
        // The Lock dialog stays on its first step when its button is pressed.
        assertEquals("Lock", dialogTexts().last())
        map.clickMarker(map.markers[1])
        // After one wrong answer on the country behind marker 1, the dialog shows the middle three
        // views and hides both end views.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.startV, R.id.firstV,
                R.id.secondV, R.id.thirdV, R.id.endV).map { dialog().findViewById<View>(it).visibility })
        // Two more wrong answers, three in all, block that country.
        repeat(2) { Stage.answer(d, "2", false) }
        val (act, blocked) = home()
        blocked.clickMarker(blocked.markers[1])
        assertEquals(listOf("Refer a friend to unblock this country", "Block"), dialogTexts().takeLast(2))
        // Takes the next started chooser and returns the text of the send intent inside it.
        fun shared() = shadowOf(act).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        click(R.id.tvReffer)
        // The trailing & keeps countryId=2 from matching a longer id such as countryId=20.
        assertTrue(shared().contains("countryId=2&"))
        looper.idle()
        // Index of the first country whose status is "1". Its dialog's first button leads to
        // tvSkip, which shares that country's id.
        val open = homeData(d).homePageData!!.indexOfFirst { it.status == "1" }
        blocked.clickMarker(blocked.markers[open])
        click(R.id.btnselCountry)
        click(R.id.tvSkip)
        assertTrue(shared().contains("countryId=${homeData(d).homePageData!![open].country_id}&"))
    }

    @Test
    fun nothingLeftToPlayOffersRestart() {
        val d = Stage.signedIn()
        repeat(3) { Stage.answer(d, "1", true) }
        // Country "1" is answered right, then countries "2", "4" and "5" get three wrong answers
        // each.
        for (neighbour in listOf("2", "4", "5")) repeat(3) { Stage.answer(d, neighbour, false) }
        val (act, _) = home()
        // Passes the two-second home data delay again before tvRestart is clicked.
        looper.idleFor(Duration.ofMillis(2100))
        click(R.id.tvRestart)
        // peekNextStartedActivity leaves the intent queued, so screen() below can still take it.
        Stage.settle { shadowOf(act).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, screen(act))
        // After the restart the server reads back status "1" for the first country and "0" for the
        // other four.
        assertEquals(listOf("1", "0", "0", "0", "0"), homeData(d).homePageData!!.map { it.status })
    }

    @Test
    fun weeklyFlagsBringTheirDialogs() {
        // flag 2 comes in a new award week: a stand-in server with one-second weeks, set as ServiceGenerator's base URL
        val week = TadaServer.start(Duration.ofSeconds(1))
        // ServiceGenerator's Retrofit builder. The test relies on createService building from it,
        // so the new base URL sends the registration below to the one-second-week server.
        val builder = ServiceGenerator::class.java.peek("builder") as Retrofit.Builder
        builder.baseUrl(week.baseUrl())
        try {
            val n = ServiceGenerator.createService(Apis::class.java).registration(loginType = "1", name = "Week Player",
                    email = "week@tada.test", password = "secret12").execute().body()!!.result
            Stage.prefs().apply { userId = n.userId; securityToken = n.securityToken }
            // Sleeps past the one-second week, so home opens in a new award week.
            Thread.sleep(1100)
            val map = home().second
            assertTrue(dialogTexts()[0].startsWith("Previous weekly award is over, all your progress is reset."))
            click(R.id.btnOk)
            assertFalse(dialog().isShowing)
            assertTrue(Stage.settle { map.markers.size > 5 }) // OK loads the home data again
        } finally {
            // Restored in finally even when an assert fails, so that later calls do not go to the
            // stopped week server.
            builder.baseUrl(Stage.server.baseUrl())
            week.stop()
        }
        val d = Stage.signedIn()
        // Thirty wrong answers on country "1". A tryAgainQuest call comes before every third
        // answer after the first, at i = 3, 6 and so on up to 27, which makes nine calls.
        for (i in 0 until 30) {
            if (i > 0 && i % 3 == 0) Stage.api.tryAgainQuest("", d.securityToken, d.userId, "1").execute()
            Stage.answer(d, "1", false)
        }
        val (act, _) = home()
        // The dialog holds only this text and its OK button.
        assertEquals(listOf("This week's award is over. You can play again when the next weekly award starts.", "OK"), dialogTexts())
        click(R.id.btnOk)
        // After OK, tvTemp is shown.
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tvTemp).visibility)
    }

    @Test
    fun staleTokenOnHomeExpiresTheSession() {
        val d = Stage.signedIn()
        // A second login for the same account; the asserts below expect it to make the token
        // stored in prefs stale.
        Stage.api.login(email = d.email, password = "secret12").execute()
        val (act, _) = home()
        val expired = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(listOf("Authentication", "Your session has expired. Please log in again."), listOf(expired.title, expired.message))
        alert(true)
        assertEquals(LoginAct::class.java.name, screen(act))
        // Accepting the alert ends the stored session as well as opening LoginAct.
        assertFalse(Stage.prefs().isLogin)
    }
}
