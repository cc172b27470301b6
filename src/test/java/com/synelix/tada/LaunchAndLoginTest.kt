/*
 * Drives the app's first screens under Robolectric: the splash screen with and without a referral
 * deep link, runtime permissions and a saved session, then the welcome, email login and forgot
 * password screens. Accounts are created straight through Stage.api, and then the screens that use
 * them are driven. Started activities are read from the starting activity's shadow queue. Main
 * looper time is advanced by hand, so the splash delay can be crossed in measured steps. Toasts
 * and dialogs come from Robolectric's shadows, and toasts are reset before each attempt whose
 * message is compared.
 */
package com.synelix.tada

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import com.synelix.tada.activity.ForgotPasswordAct
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.activity.LoginAct
import com.synelix.tada.activity.SplashAct
import com.synelix.tada.activity.WelComeAct
import com.synelix.tada.utils.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Launch, welcome, email log in and forgot password, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LaunchAndLoginTest {

    /**
     * Read on each access rather than stored, so it is always the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch(data: Uri? = null): SplashAct {
        val intent = Intent(app, SplashAct::class.java).setData(data)
        // Builds the splash screen with the given Uri as intent data (null for a plain launch) and
        // takes it through setup; Stage.settle(300) runs before the activity is returned.
        return Robolectric.buildActivity(SplashAct::class.java, intent).setup().get().also { Stage.settle(300) }
    }

    /**
     * Advances the main looper clock and runs any posted work that falls due in that time, which
     * is how the splash delay is crossed without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each start can
     * be read once; null means nothing was started since the last read.
     */
    private fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    private fun account(password: String = "secret12"): String {
        // System.nanoTime makes each address unique, so repeated calls in one run do not register
        // the same email twice.
        val email = "login${System.nanoTime()}@tada.test"
        // Registers through the API instead of the sign-up screens, so the login screens start
        // from an account that already exists.
        Stage.api.registration(deviceType = "1", loginType = "1", name = "Lee Login", email = email, password = password,
                mobile = "712345678", country_code = "254", dob = "2000-1-1", gender = "1").execute()
        return email
    }

    private fun click(a: Activity, id: Int) = a.findViewById<android.view.View>(id).performClick()

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** The referral link as ReferAndEarnAct builds it, opened as a dynamic link. */
    private fun referralLink(code: String, countryId: String): Uri {
        // The inner link carries code and countryId as query parameters, and the outer one wraps
        // it, encoded, in the link parameter beside apn, so the values asserted in prefs sit two
        // levels deep.
        val deep = Uri.Builder().scheme("https").authority("tada-links.example/9QEF").path("/")
                .appendQueryParameter("code", code).appendQueryParameter("countryId", countryId).build()
        return Uri.Builder().scheme("https").authority("tada-links.example").path("/")
                .appendQueryParameter("link", deep.toString()).appendQueryParameter("apn", "com.synelix.tada").build()
    }

    @Test
    fun firstRunWithReferralLinkKeepsItAndShowsWelcomeThenLoginAndNoWelcomeOnSecondLaunch() {
        Stage.install()
        val splash = launch(referralLink("TADA7", "3"))
        // The referral values are in prefs as soon as launch returns, before any splash delay has
        // passed.
        assertEquals("TADA7", Stage.prefs().referCode)
        assertEquals("3", Stage.prefs().countryId)
        // Nothing is started after 2900 ms, and the welcome screen is started after 200 ms more,
        // which pins the splash delay between those two totals.
        idle(2900)
        assertNull("nothing before the splash delay", started(splash))
        idle(200)
        assertEquals(WelComeAct::class.java.name, started(splash))

        // Opened separately because the intent read from the splash shadow is only recorded, not
        // run.
        val welcome = Stage.open(WelComeAct::class.java)
        click(welcome, R.id.btnGetStarted)
        // Get Started opens login and finishes the welcome screen.
        assertEquals(LoginAct::class.java.name, started(welcome))
        assertTrue(welcome.isFinishing)

        // A launch without link data resets both referral values to "0", and on this second run
        // the splash goes to login instead of welcome.
        val second = launch()
        assertEquals("0", Stage.prefs().referCode)
        assertEquals("0", Stage.prefs().countryId)
        idle(3100)
        assertEquals(LoginAct::class.java.name, started(second))
    }

    @Test
    fun splashAsksForPermissionsAndGoesOnWithTheAnswerGrantedOrDenied() {
        // Referenced alone, so only evaluating the property matters before the first launch.
        Stage.server
        val perms = AppConstants.PERMISSION_ALL_NECESSARY
        // Each answer gets a fresh splash, and the same outcome is expected for both.
        for (answer in listOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)) {
            val splash = launch()
            val request = shadowOf(splash).lastRequestedPermission
            // The request must use code 200 and the whole AppConstants.PERMISSION_ALL_NECESSARY
            // array, in order.
            assertEquals(200, request.requestCode)
            assertEquals(perms.toList(), request.requestedPermissions.toList())
            // Even past the delay that opens the next screen on a first run, nothing starts while
            // the request is unanswered.
            idle(3100)
            assertNull("waits for the answer", started(splash))
            // Calls the result callback directly with one answer per permission, as the system
            // would after the user chose.
            splash.onRequestPermissionsResult(200, perms, IntArray(perms.size) { answer })
            idle(3100)
            assertEquals(WelComeAct::class.java.name, started(splash))
        }
    }

    @Test
    fun loggedInLaunchRefreshesTheProfileAndOpensHome() {
        // Old Name is written after sign-in, so the refresh can be seen replacing it with the
        // server's name.
        val user = Stage.signedIn()
        Stage.prefs().name = "Old Name"
        val splash = launch()
        // Asserted, so the test fails unless Stage.settle reports that the refreshed name arrived.
        assertTrue(Stage.settle { Stage.prefs().name == user.name })
        assertEquals(user.userId, Stage.prefs().userId)
        // A logged-in launch reaches home after 1100 ms, well short of the 3100 ms used for first
        // runs.
        idle(1100)
        assertEquals(HomeActivity::class.java.name, started(splash))
        // With no active network the splash still opens home, so a logged-in start does not depend
        // on the refresh.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("offline", HomeActivity::class.java.name, started(launch()))
    }

    @Test
    fun loggedInLaunchWithAStaleTokenShowsSessionExpiredAndGoesToLogin() {
        Stage.signedIn()
        // Only the token is replaced; the other signed-in prefs stay as Stage.signedIn left them.
        Stage.prefs().securityToken = "stale"
        val splash = launch()
        assertTrue(Stage.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.session_expire), shadowOf(dialog).message.toString())
        // Confirming the dialog opens login and clears isLogin; idle(0) runs the work the click
        // posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        assertEquals(LoginAct::class.java.name, started(splash))
        assertFalse(Stage.prefs().isLogin)
    }

    @Test
    fun emailLoginSavesTheSessionAndOpensHome() {
        Stage.install()
        val email = account()
        val login = Stage.open(LoginAct::class.java)
        type(login, R.id.etEmail, email)
        type(login, R.id.etPassword, "secret12")
        click(login, R.id.btnLogin)
        // next captures the name inside the wait, because reading the started activity consumes it
        // and a second read would give null.
        var next: String? = null
        assertTrue(Stage.settle { started(login)?.also { next = it } != null })
        assertEquals(HomeActivity::class.java.name, next)
        val prefs = Stage.prefs()
        assertTrue(prefs.isLogin)
        assertEquals("Lee Login", prefs.name)
        assertEquals(email, prefs.email)
        // Calls the API directly with the token and user id from prefs; errorCode 100 is what the
        // assertion takes as a live session.
        val profile = Stage.api.getProfile(prefs.securityToken, "test", prefs.userId).execute().body()!!
        assertEquals("the saved token and user id are the live session", 100, profile.errorCode)
    }

    @Test
    fun loginRefusesEmptyOrMalformedEmailAndEmptyPasswordAndShowsTheServersRefusal() {
        Stage.install()
        val email = account()
        val login = Stage.open(LoginAct::class.java)
        // Each attempt clears toasts first, so the latest toast text belongs to this attempt
        // alone, and then settles 500 ms.
        fun attempt(mail: String, password: String): String? {
            ShadowToast.reset()
            type(login, R.id.etEmail, mail)
            type(login, R.id.etPassword, password)
            click(login, R.id.btnLogin)
            Stage.settle(500)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(app.getString(R.string.msg_emailempty), attempt("", "secret12"))
        assertEquals(app.getString(R.string.kindly_enter_valid_email_format), attempt("not-an-email", "secret12"))
        assertEquals(app.getString(R.string.msg_password), attempt(email, ""))
        assertFalse(Stage.prefs().isLogin)
        // The email field still holds the registered address from the third attempt, so only the
        // password is retyped.
        ShadowToast.reset()
        type(login, R.id.etPassword, "wrong-one")
        click(login, R.id.btnLogin)
        assertTrue(Stage.settle { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast())
        // A refused login starts nothing and leaves isLogin false.
        assertNull(started(login))
        assertFalse(Stage.prefs().isLogin)
    }

    @Test
    fun forgotPasswordShowsCheckMailDialogWhoseButtonOpensLogin() {
        val email = account()
        val forgot = Stage.open(ForgotPasswordAct::class.java)
        type(forgot, R.id.etEmail, email)
        click(forgot, R.id.btnSubmit)
        assertTrue(Stage.settle { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The success toast is shown alongside the dialog.
        assertEquals("A reset link was sent to your mail", ShadowToast.getTextOfLatestToast())
        val dialog = ShadowDialog.getLatestDialog()
        // Got it both opens login and dismisses the dialog.
        dialog.findViewById<Button>(R.id.btnGotIt).performClick()
        assertEquals(LoginAct::class.java.name, started(forgot))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun forgotPasswordRefusesEmptyMalformedAndUnknownEmail() {
        Stage.server
        val forgot = Stage.open(ForgotPasswordAct::class.java)
        // await waits until a toast shows instead of a fixed 500 ms; only the unknown address uses
        // it.
        fun attempt(mail: String, await: Boolean = false): String? {
            ShadowToast.reset()
            type(forgot, R.id.etEmail, mail)
            click(forgot, R.id.btnSubmit)
            if (await) Stage.settle { ShadowToast.getTextOfLatestToast() != null } else Stage.settle(500)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("Email fields should not be empty or blank", attempt(""))
        assertEquals(app.getString(R.string.kindly_enter_valid_email_format), attempt("nobody@"))
        assertEquals("No account is registered with this email", attempt("nobody@tada.test", await = true))
        // None of the three refusals opens a dialog or starts a screen.
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(started(forgot))
    }
}
