/*
 * Robolectric tests of the app's text and sharing screens, each checked against what Stage.api
 * returns for the same account. A stale security token is handled in two ways: support shows the
 * server's message as a toast and stays put, while the other info screens show an alert that sends
 * the user to log in.
 */
package com.synelix.tada

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.ExpandableListView
import android.widget.TextView
import android.webkit.WebView
import com.synelix.tada.activity.AboutUsAct
import com.synelix.tada.activity.FaqAct
import com.synelix.tada.activity.FeedbackAct
import com.synelix.tada.activity.HelpAndSupportAct
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.activity.LoginAct
import com.synelix.tada.activity.ReferAndEarnAct
import com.synelix.tada.activity.TermsAndConditionAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** About, terms, FAQ, help and support, refer and earn, feedback. */
@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    /**
     * Reads a view's text as a String so it can be compared with server values.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Waits until the screen's text [id] is filled from the server. */
    private fun filled(a: Activity, id: Int) = Stage.settle { text(a, id).isNotEmpty() }

    /** Lets the screen draw its next frame. */
    private fun drawn() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun aboutShowsServersText() {
        val me = Stage.signedIn()
        val about = Stage.open(AboutUsAct::class.java)
        assertTrue(filled(about, R.id.tvText))
        assertEquals("About Us", text(about, R.id.tvTitle))
        // Compared with a fresh aboutUs call, so the check holds for whatever text the server
        // sends.
        assertEquals(Stage.api.aboutUs("", me.securityToken, me.userId).execute().body()!!.result.text, text(about, R.id.tvText))
    }

    @Test
    fun termsLoadsPageAndShowsServersText() {
        val me = Stage.signedIn()
        val terms = Stage.open(TermsAndConditionAct::class.java)
        assertTrue(filled(terms, R.id.tvText))
        assertEquals(Stage.api.termsAndCondition("", me.securityToken, me.userId).execute().body()!!.result.text,
                text(terms, R.id.tvText))
        val web = terms.findViewById<WebView>(R.id.webView)
        assertEquals("http://terms.example/tada/terms_conditions.html", shadowOf(web).lastLoadedUrl)
        // JavaScript must be enabled for the loaded page.
        assertTrue(web.settings.javaScriptEnabled)
        // links inside the page are not followed
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://elsewhere.example/"))
    }

    @Test
    fun faqListsServersQuestionsAndOpensAnAnswer() {
        val me = Stage.signedIn()
        val server = Stage.api.faqs("", me.securityToken, me.userId).execute().body()!!.result
        val faq = Stage.open(FaqAct::class.java)
        val list = faq.findViewById<ExpandableListView>(R.id.expListView)
        // Waits until the adapter holds as many groups as the server's FAQ list.
        assertTrue(Stage.settle { list.expandableListAdapter.groupCount == server.size })
        drawn()
        // Only rows that have been laid out are children of the list, so the expected list is cut
        // to childCount. Each collapsed group row reads as its question followed by the +
        // indicator.
        assertEquals(server.map { it.question + "+" }.take(list.childCount),
                (0 until list.childCount).map { Stage.texts(list.getChildAt(it)).joinToString("") })
        // the user taps the second question: it opens and shows its answer under it
        assertTrue(list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1)))
        drawn()
        assertTrue(list.isGroupExpanded(1))
        // Group 1 now shows -, and the row after it is its answer, because ExpandableListAdapter
        // gives every group exactly one child.
        assertEquals(listOf(server[1].question, "-"), Stage.texts(list.getChildAt(1)))
        assertEquals(listOf(server[1].answer), Stage.texts(list.getChildAt(2)))
    }

    @Test
    fun supportShowsEmailRefusesEmptyTextAndSendsToServer() {
        val me = Stage.signedIn()
        val support = Stage.open(HelpAndSupportAct::class.java)
        assertEquals(me.email, text(support, R.id.tvMail))
        // Text made only of spaces is expected to be refused just like empty text.
        support.findViewById<TextView>(R.id.etText).text = "   "
        support.findViewById<TextView>(R.id.btnSubmit).performClick()
        // Gives the click time to show its toast.
        Stage.settle(300)
        assertEquals("Please write your problem to submit", ShadowToast.getTextOfLatestToast())
        // Nothing is started when the text is refused.
        assertNull(shadowOf(support).nextStartedActivity)

        support.findViewById<TextView>(R.id.etText).text = "The map does not open Kenya"
        support.findViewById<TextView>(R.id.btnSubmit).performClick()
        var home: Intent? = null
        assertTrue(Stage.settle { shadowOf(support).nextStartedActivity?.also { home = it } != null })
        assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
        assertTrue(support.isFinishing)
        // the toast is the server's receipt of the message
        assertEquals(Stage.api.helpSupport("", me.securityToken, me.userId, me.email, "again").execute().body()!!.message,
                ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun staleSessionOnSupportShowsServersMessageAndStays() {
        Stage.signedIn()
        // A token the server is expected to reject.
        Stage.prefs().securityToken = "stale"
        val support = Stage.open(HelpAndSupportAct::class.java)
        support.findViewById<TextView>(R.id.etText).text = "Help"
        support.findViewById<TextView>(R.id.btnSubmit).performClick()
        assertTrue(Stage.settle { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast())
        // Unlike the info screens, support keeps the user here instead of sending them to log in.
        assertNull(shadowOf(support).nextStartedActivity)
        assertFalse(support.isFinishing)
    }

    @Test
    fun staleSessionOnInfoScreensAsksToLogInAgain() {
        // Each pass signs in afresh, then spoils the token before opening the screen.
        for (type in listOf(AboutUsAct::class.java, TermsAndConditionAct::class.java, FaqAct::class.java)) {
            Stage.signedIn()
            Stage.prefs().securityToken = "stale"
            val screen = Stage.open(type)
            // The screen's simple name labels the failed assert.
            assertTrue(type.simpleName, Stage.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Your session has expired. Please log in again.", shadowOf(dialog).message.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            Stage.settle(100)
            assertEquals(LoginAct::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            assertFalse(Stage.prefs().isLogin)
            // Clears the latest alert so the next pass waits for its own dialog, not this one.
            ShadowAlertDialog.reset()
        }
    }

    @Test
    fun referBuildsLinkWithAccountsCodeAndSharesIt() {
        val me = Stage.signedIn()
        val home = Stage.open(HomeActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the map asks for home data 2 s after it is ready
        // The test treats "0" as no code yet, so a change means home data has stored the account's
        // code.
        assertTrue(Stage.settle { Stage.prefs().referCode != "0" })
        // The code the server holds, fetched directly to compare with the shared link.
        val code = Stage.api.homePage("", me.securityToken, me.userId, me.level).execute().body()!!.result.userInfo!!.referedCode
        home.findViewById<android.view.View>(R.id.referAndEarn).performClick()
        // Stage.next gives the screen the click started, expected to be ReferAndEarnAct.
        val refer = Stage.next(home) as ReferAndEarnAct
        // A short wait before inviting; with no wait, invite only asks the user to wait, as the
        // next test shows.
        Stage.settle(100)
        refer.findViewById<TextView>(R.id.btnInvite).performClick()
        val chooser = shadowOf(refer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val message = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(message, message.startsWith("Download TADA and play games to win exciting rewards!!\nClick to download!\n"))
        // the link a friend opens carries the account's code as its deep link's "code"
        val deepLink = Uri.parse(Uri.parse(message.substringAfterLast("\n")).getQueryParameter("link"))
        assertEquals(code, deepLink.getQueryParameter("code"))
    }

    @Test
    fun inviteBeforeLinkIsReadyAsksToWait() {
        Stage.signedIn()
        // Built without Stage.open and without any wait, so the invite link is not ready when
        // Invite is tapped.
        val refer = Robolectric.buildActivity(ReferAndEarnAct::class.java).create().start().resume().get()
        refer.findViewById<TextView>(R.id.btnInvite).performClick()
        assertEquals("Please wait for a moment!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(refer).nextStartedActivity)
        // Runs whatever the screen left on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun feedbackOpensItsLayout() {
        // Install only, with no signed-in account, because the feedback screen needs none.
        Stage.install()
        val feedback = Stage.open(FeedbackAct::class.java)
        // All texts under the content view, in layout order.
        assertEquals(listOf("Feedback", "We would love to hear what you think of Tada. Please rate us and leave a review on the Play Store."),
                Stage.texts(feedback.findViewById(android.R.id.content)))
    }
}
