/*
 * Checks HomeActivity's bottom-navigation tabs against what the server holds, and the paths that
 * turn pushes into system notifications. Tab tests build an account with Stage.signedIn and
 * Stage.clear, open HomeActivity, pick a tab, then let Stage.settle run the looper until the tab's
 * fragment shows server values. Further tests cover a token the server no longer accepts, quick
 * tab switching, the messaging service and broadcast receiver posting notifications, and the
 * token-refresh service writing Prefs. There is no @Before here, so tests that need the server
 * reach it through Stage.signedIn.
 */
package com.synelix.tada

import android.app.AlertDialog
import android.app.Fragment
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.activity.LoginAct
import com.synelix.tada.fcm.FirebaseInstanceIdServices
import com.synelix.tada.fcm.FirebaseMessagingServices
import com.synelix.tada.fragment.BaseFragment
import com.synelix.tada.pojo.Push
import com.synelix.tada.utils.deviceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TabsAndPushTest {

    /**
     * A getter, so the application is read on each use rather than once when the class is built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens HomeActivity and picks the bottom navigation's entry [index]; returns the tab's view once [ready]. */
    private fun tab(index: Int, ready: (View) -> Boolean): Pair<HomeActivity, View> {
        val home = Stage.open(HomeActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(index).performClick()
        var view: View? = null
        // The fragment is looked up again on each round, because the transaction and the
        // fragment's view may not exist yet. ready runs only once a view is there.
        assertTrue(Stage.settle {
            @Suppress("DEPRECATION")
            view = (home.fragmentManager.findFragmentById(R.id.fragmentContainer) as Fragment).view
            view?.let(ready) ?: false
        })
        return home to view!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun achievementsTabShowsTotalsAndOneCollectedBarPerStar() {
        // Clears two countries with three right answers each before the tab loads.
        Stage.clear(Stage.signedIn(), "1", "2")
        // The tab must reach 60 points; the remaining numbers come from the same reply.
        val (home, v) = tab(0) { it.text(R.id.pointsTv) == "60" }
        assertEquals(listOf("60", "2", "5", "2", "3"),
                listOf(R.id.pointsTv, R.id.levelTv, R.id.countries_open, R.id.countries_answee, R.id.countries_left).map { v.text(it) })
        // Two of five stars are collected, matching the two cleared countries.
        assertEquals(listOf("Collected", "Collected", "Not collected", "Not collected", "Not collected"),
                listOf(R.id.tvCollectOne, R.id.tvCollectTwo, R.id.tvCollectThree, R.id.tvCollectFour, R.id.tvCollectFive).map { v.text(it) })
        val star = home.resources.getColor(R.color.colorStar)
        val line = home.resources.getColor(R.color.colorLine)
        // Collected bars take colorStar and the rest colorLine, read from each bar's
        // ColorDrawable.
        assertEquals(listOf(star, star, line, line, line),
                listOf(R.id.viewOne, R.id.viewTwo, R.id.viewThree, R.id.viewFour, R.id.viewFive).map { (v.findViewById<View>(it).background as ColorDrawable).color })
    }

    @Test
    fun giftTabShowsTheWeeklyAward() {
        Stage.clear(Stage.signedIn(), "1")
        // One cleared country gives 30 points, 70 left, against a target of 100 (30 + 70).
        val (_, v) = tab(1) { it.text(R.id.totalpointTv) == "30" }
        assertEquals(listOf("70", "30", "100"), listOf(R.id.pointLefTv, R.id.totalpointTv, R.id.pointAchiveTv).map { v.text(it) })
    }

    @Test
    fun notificationsTabListsDeletesAndSwitches() {
        Stage.clear(Stage.signedIn(), "1")
        val p = Stage.prefs()
        // Fetched fresh on each call, so every comparison uses the server's list at that moment.
        fun onServer() = Stage.api.get_Notification(app.deviceId(), p.securityToken, p.userId).execute().body()!!.result.map { it.message }
        // One cleared country must yield two notification rows.
        val (_, v) = tab(4) { it.findViewById<RecyclerView>(R.id.rvNotification).childCount == 2 }
        val list = v.findViewById<RecyclerView>(R.id.rvNotification)
        fun rows() = (0 until list.childCount).map { list.getChildAt(it).text(R.id.tvNotificationMessage) }
        assertEquals(onServer(), rows())
        // Deleting the first row must remove it on the server as well; the one left starts with
        // "Welcome".
        list.getChildAt(0).findViewById<View>(R.id.deleteNotification).performClick()
        assertTrue(Stage.settle { list.childCount == 1 })
        assertEquals(onServer(), rows())
        assertTrue(rows()[0].startsWith("Welcome"))

        v.findViewById<View>(R.id.tvMenu).performClick()
        val popup = shadowOf(app).latestPopupWindow.contentView
        val switch = popup.findViewById<Switch>(R.id.switchForActionBar)
        // The switch in the menu popup mirrors Prefs.isNotificationEnabled, and toggling it must
        // write Prefs back.
        assertTrue(switch.isChecked)
        switch.isChecked = false
        assertTrue(Stage.settle { !p.isNotificationEnabled })
        switch.isChecked = true
        assertTrue(Stage.settle { p.isNotificationEnabled })
        // The delete icon in the popup must empty both the list and the server's copy.
        popup.findViewById<View>(R.id.deleteIv).performClick()
        assertTrue(Stage.settle { list.childCount == 0 })
        assertEquals(emptyList<String>(), onServer())
    }

    @Test
    fun tabsAnsweredWithAStaleTokenShowSessionExpiredAndReturnToLogin() {
        val account = Stage.signedIn()
        // A second log in with the same password is expected to make the token held in Prefs
        // unusable.
        Stage.api.login(email = account.email, password = "secret12").execute()
        val home = Stage.open(HomeActivity::class.java)
        val nav = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        val expired = home.getString(R.string.session_expire)
        fun shown() = ShadowDialog.getShownDialogs().count { shadowOf(it as AlertDialog).message == expired }
        // Each tab opened adds one more session-expired dialog, so after the i-th tab exactly i +
        // 1 must be showing.
        listOf(0, 1, 4).forEachIndexed { i, tab ->
            nav.getChildAt(tab).performClick()
            assertTrue("tab $tab", Stage.settle { shown() == i + 1 })
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A zero timeout skips the loop and idles the looper once.
        Stage.settle(0)
        // The dialog's OK must start LoginAct and end the session in Prefs.
        assertEquals(LoginAct::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertFalse(Stage.prefs().isLogin)
    }

    @Test
    fun tabsLeftBeforeTheirAnswersArriveLeaveOneTabShown() {
        Stage.signedIn()
        fun HomeActivity.pick(tab: Int) = findViewById<BottomNavigationView>(R.id.bottomNavigationView).getChildAt(tab).performClick()
                .also { fragmentManager.executePendingTransactions() }
        // Moves the looper's clock 2100 ms ahead, letting delayed map loading run.
        fun mapLoads() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val home = Stage.open(HomeActivity::class.java).also { mapLoads() }
        // Three picks whose server replies have not come yet, after which only one fragment view
        // may remain in the container.
        listOf(0, 1, 4).forEach { home.pick(it) }
        Stage.settle(2000)
        assertEquals(1, home.findViewById<ViewGroup>(R.id.fragmentContainer).childCount)

        val again = Stage.open(HomeActivity::class.java).also { mapLoads() }
        var map: MapboxMap? = null
        again.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        // Waits until the map shows markers before switching tabs.
        assertTrue(Stage.settle { map!!.markers.isNotEmpty() })
        again.pick(4)
        mapLoads()
        val tab = again.fragmentManager.findFragmentById(R.id.fragmentContainer) as BaseFragment
        // A DOWN at (-1, -1), outside every view, must not be consumed by the tab.
        assertFalse(tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1f, -1f, 0)))
    }

    /**
     * Every notification posted in this test, read from the NotificationManager shadow.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun pushPostsANotificationOpeningHomeOnlyWhenLoggedInWithNotificationsOn() {
        Stage.signedIn()
        // Posted with title "Tada" and this message text, and tapping it must open HomeActivity.
        val push = Push("comment_post", "Tada", "Kenya is waiting")
        val service = Robolectric.setupService(FirebaseMessagingServices::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("msg" to Gson().toJson(push))))
        assertEquals(1, notifications().size)
        val n = notifications()[0]
        assertEquals("Tada", n.extras.getString("android.title"))
        assertEquals("Kenya is waiting", n.extras.getString("android.text"))
        assertEquals(HomeActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        Stage.prefs().isNotificationEnabled = false
        // Notifications off, logged out, a message with no "msg" key, and one whose "msg" is not
        // JSON must each post nothing, leaving only the first.
        service.onMessageReceived(RemoteMessage(mapOf("msg" to Gson().toJson(push.copy(message = "off")))))
        Stage.prefs().isNotificationEnabled = true
        Stage.prefs().isLogin = false
        service.onMessageReceived(RemoteMessage(mapOf("msg" to Gson().toJson(push.copy(message = "logged out")))))
        Stage.prefs().isLogin = true
        service.onMessageReceived(RemoteMessage(mapOf("uid" to "7")))
        service.onMessageReceived(RemoteMessage(mapOf("msg" to "not json")))
        assertEquals(listOf("Kenya is waiting"), notifications().map { it.extras.getString("android.text") })
    }

    @Test
    fun broadcastReceiverPostsForTheTypesItHandles() {
        listOf("comment_post", "offer_request", "other").forEach {
            // Sent to the app's own package under the receiver's action; each push uses its type
            // as its text too.
            app.sendBroadcast(Intent("TadaBroadcastReceiver").setPackage(app.packageName).putExtra("Push", Push(it, "Tada", it)))
            Stage.settle(100)
        }
        // Only comment_post and offer_request post, and they are sorted so the order they arrived
        // in does not matter.
        assertEquals(listOf("comment_post", "offer_request"), notifications().map { it.extras.getString("android.text") }.sorted())
    }

    @Test
    fun tokenRefreshStoresThePushTokenForLogin() {
        // Before any refresh, Prefs must hold this value.
        assertEquals("1234567890", Stage.prefs().deviceToken)
        // Running the service's start command must store FirebaseInstanceId's current token in
        // Prefs.
        Robolectric.buildService(FirebaseInstanceIdServices::class.java).create().startCommand(0, 1)
        assertEquals(FirebaseInstanceId.getInstance().token, Stage.prefs().deviceToken)
    }
}
