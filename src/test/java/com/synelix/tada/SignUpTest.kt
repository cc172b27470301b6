/*
 * Plays sign-up and social log in as a user would, through Robolectric, and checks the screens,
 * toasts, Prefs and the server afterwards. Most steps follow the same pattern: act on a view, run
 * the main looper through Stage.settle until an activity start, toast or dialog appears, then
 * assert. signIn answers the account-picker request with a prepared result, and signUpScreen
 * reaches SignUpAct from LoginAct's link. Accounts get nanoTime-based ids, so tests that share one
 * server never reuse an account.
 */
package com.synelix.tada

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.activity.LoginAct
import com.synelix.tada.activity.SignUpAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Google and Facebook log in, and sign up, played as a user against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Digits of nanoTime make each uid and email differ between tests and runs against the same
     * server.
     */
    private fun unique() = System.nanoTime().toString()

    /**
     * Runs before each test. It starts the server on first use and grants the permissions that the
     * activities opened later expect.
     */
    @Before
    fun setUp() = Stage.install()

    /**
     * The cast to T is unchecked here, so a wrong type fails with ClassCastException where the
     * view is used.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Sets text directly, with no key events. That is how tvDob gets a date without its picker.
     */
    private fun Activity.type(id: Int, s: String) = v<TextView>(id).setText(s)
    /**
     * performClick runs the click listener without touch dispatch, so views that lie over it
     * cannot stop it; tap below differs.
     */
    private fun Activity.click(id: Int) = v<View>(id).performClick()

    /**
     * Each call pops the oldest recorded start from the shadow's queue, so a start seen once is
     * gone; null when nothing is waiting.
     */
    private fun started(act: Activity): Intent? = shadowOf(act).nextStartedActivity

    /** A finger's tap on [id], delivered through the activity as on a device. */
    private fun tap(act: Activity, id: Int) {
        val view = act.v<View>(id)
        // Window coordinates plus half the size give the centre; a view at (100, 200) sized 80x40
        // is tapped at (140, 220).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // DOWN then UP go through Activity.dispatchTouchEvent, so the whole view tree handles the
        // touch, as it would on a device.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) act.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
    }

    /** Settles until [act] starts an activity, and returns it. */
    private fun awaitStart(act: Activity): Intent {
        var next: Intent? = null
        // The predicate keeps the intent it found as a side effect; assertTrue fails if nothing
        // starts within settle's default 5000 ms.
        assertTrue(Stage.settle { next = started(act); next != null })
        return next!!
    }

    private fun toastAfter(block: () -> Unit): String? {
        // Clears earlier toasts so a stale one is not returned as the answer to this block.
        ShadowToast.reset()
        block()
        // Waits up to 3000 ms; settle's result is ignored, so the caller gets null when no toast
        // came and asserts on that.
        Stage.settle(3000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Plays the Google account picker (or the Facebook login) the button started; [id] null: the user backs out. */
    private fun signIn(act: Activity, button: Int, id: String?, name: String, email: String) {
        act.click(button)
        // The button's startActivityForResult request, whose intent is needed to route the result
        // back.
        val asked = shadowOf(act).nextStartedActivityForResult
        // Drains the same request from the plain started-activity queue, so awaitStart and started
        // later see only what the app starts after the result.
        shadowOf(act).nextStartedActivity
        val data = Intent()
        // With a null id the Intent stays empty and is sent as RESULT_CANCELED. Google's name goes
        // under "displayName", Facebook's under "name".
        if (id != null) data.putExtra("id", id).putExtra("email", email)
                .putExtra(if (button == R.id.btnGoogle) "displayName" else "name", name)
        // receiveResult matches the asked intent to its request code, so the activity's
        // onActivityResult gets the same code it used.
        shadowOf(act).receiveResult(asked.intent, if (id == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // frames pass while the server answers, as on a device
    }

    /** A Google (login_type 3) account already on the server. */
    private fun socialAccount(uid: String) = Stage.api.registration(deviceType = "1", loginType = "3", name = "Kofi Known",
            email = "kofi$uid@tada.test", mobile = "712345678", country_code = "254", status = "1", uId = uid,
            dob = "1999-1-1", gender = "1").execute().body()!!

    /** LoginAct -> "Sign up", as the program joins it. */
    private fun signUpScreen(): SignUpAct {
        val login = Stage.open(LoginAct::class.java)
        login.click(R.id.tvSignUp)
        // Builds SignUpAct from the intent that LoginAct started, so the screen gets whatever
        // extras LoginAct adds.
        return Stage.next(login) as SignUpAct
    }

    private fun fill(act: Activity, name: String, email: String, mobile: String, dob: String, pass: String, conf: String) {
        // All six fields are overwritten on each call, so a case in a loop never inherits the
        // previous case's values.
        act.type(R.id.etName, name); act.type(R.id.etEmail, email); act.type(R.id.etMobile, mobile)
        act.type(R.id.tvDob, dob); act.type(R.id.etPassword, pass); act.type(R.id.etConfirmPassword, conf)
    }

    private fun assertHome(intent: Intent, uid: String) {
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // Expects an open session in Prefs.
        assertTrue(Stage.prefs().isLogin)
        // The uid must now be known to the server, checked by comparing its socialLogin errorCode,
        // as text, with "100".
        assertEquals("100", Stage.api.socialLogin(uid = uid).execute().body()!!.errorCode.toString())
    }

    @Test
    fun googleOnLoginWithKnownAccountOpensHome() {
        val uid = "g" + unique()
        // Registration must answer errorCode 200, or the rest of the test runs without a known
        // account.
        assertEquals(200, socialAccount(uid).errorCode)
        val login = Stage.open(LoginAct::class.java)
        // A cancelled pick must end in the connection_failed toast and must not leave the login
        // screen.
        val refused = toastAfter { signIn(login, R.id.btnGoogle, null, "", "") }
        assertEquals(app.getString(R.string.connection_failed), refused)
        signIn(login, R.id.btnGoogle, uid, "Kofi Known", "kofi$uid@tada.test")
        // The second pick, with the account's uid, must open HomeActivity and store that account's
        // name and email in Prefs.
        val home = awaitStart(login)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("Kofi Known", Stage.prefs().name)
        assertEquals("kofi$uid@tada.test", Stage.prefs().email)
        assertTrue(Stage.prefs().isLogin)
    }

    @Test
    fun facebookOnLoginWithUnknownAccountSignsUpThenHome() {
        val uid = "f" + unique()
        val login = Stage.open(LoginAct::class.java)
        signIn(login, R.id.btnFacebook, uid, "Fatima New", "fatima$uid@tada.test")
        // An unknown Facebook account makes LoginAct start a further screen, which is opened from
        // this intent below.
        val toSignUp = awaitStart(login)
        shadowOf(Looper.getMainLooper()).idle()
        // After the looper idles, the progress bar must be hidden again.
        assertEquals(View.GONE, login.v<View>(R.id.pb).visibility)
        // A real tap on the login button must reach its validation and show the empty-email toast.
        assertEquals(app.getString(R.string.msg_emailempty), toastAfter { tap(login, R.id.btnLogin) })
        // Built from the intent LoginAct sent, so the name and email come from the Facebook
        // result.
        val signUp = Robolectric.buildActivity(SignUpAct::class.java, toSignUp).setup().get()
        assertEquals("Fatima New", signUp.text(R.id.etName))
        assertEquals("fatima$uid@tada.test", signUp.text(R.id.etEmail))
        // A social sign-up locks the email field and hides both password rows.
        assertFalse(signUp.v<View>(R.id.etEmail).isEnabled)
        assertEquals(View.GONE, signUp.v<View>(R.id.passLay).visibility)
        assertEquals(View.GONE, signUp.v<View>(R.id.pasconfLay).visibility)
        // Only mobile and date of birth are typed; name and email stay as prefilled.
        signUp.type(R.id.etMobile, "712345678"); signUp.type(R.id.tvDob, "2001-2-3")
        signUp.click(R.id.btnSignUp)
        // Submitting must open HomeActivity, open a session and create the account on the server
        // under the Facebook uid.
        assertHome(awaitStart(signUp), uid)
        assertEquals("Fatima New", Stage.prefs().name)
    }

    @Test
    fun socialButtonsInsideSignUp() {
        val signUp = signUpScreen()
        val fresh = "g" + unique()
        ShadowToast.reset()
        // A new Google account picked inside SignUpAct fills the form in place instead of leaving
        // the screen.
        signIn(signUp, R.id.btnGoogle, fresh, "Grace Google", "grace$fresh@tada.test")
        assertTrue(Stage.settle { signUp.text(R.id.etName) == "Grace Google" })
        assertEquals("grace$fresh@tada.test", signUp.text(R.id.etEmail))
        assertEquals(View.GONE, signUp.v<View>(R.id.passLay).visibility)
        assertEquals(View.GONE, signUp.v<View>(R.id.pasconfLay).visibility)
        // With no predicate settle always waits the whole 300 ms and returns false. It serves as a
        // fixed pause before the checks that nothing else happened.
        Stage.settle(300)
        assertEquals(View.GONE, signUp.v<View>(R.id.pb).visibility)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(started(signUp))

        val known = "f" + unique()
        // A Google account already on the server, then picked through the Facebook button of a
        // second sign-up screen.
        socialAccount(known)
        val other = signUpScreen()
        signIn(other, R.id.btnFacebook, known, "Kofi Known", "kofi$known@tada.test")
        // A known account skips the form and goes straight home.
        assertHome(awaitStart(other), known)
    }

    @Test
    fun emailSignUpWithCodeAndDateThenVerifyAndLogIn() {
        val signUp = signUpScreen()
        signUp.click(R.id.tvCountryCode)
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.rvCountryList)
        val countries = app.resources.openRawResource(R.raw.countries).bufferedReader().use { it.readText() }
        // The country dialog must show one row for each entry in the raw countries JSON array.
        assertEquals(org.json.JSONArray(countries).length(), list.childCount)
        // Picks the row whose visible texts include "Kenya"; first throws if no row has it.
        val kenya = (0 until list.childCount).map { list.getChildAt(it) }.first { "Kenya" in Stage.texts(it) }
        kenya.performClick()
        assertEquals("+254", signUp.text(R.id.tvCountryCode))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        signUp.click(R.id.tvDob)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The picker's month is zero-based, so 4 is May. The expected "2000-5-17" uses month + 1
        // with no zero padding.
        picker.updateDate(2000, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2000-5-17", signUp.text(R.id.tvDob))

        val email = "ama${unique()}@tada.test"
        signUp.type(R.id.etName, "Ama Email"); signUp.type(R.id.etEmail, email); signUp.type(R.id.etMobile, "722000111")
        signUp.type(R.id.etPassword, "goodpass1"); signUp.type(R.id.etConfirmPassword, "goodpass1")
        signUp.click(R.id.btnSignUp)
        // The sign-up reply arrives on a network thread, so this waits until the verification
        // dialog with its btnGotIt button exists.
        assertTrue(Stage.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnGotIt) != null })
        val check = ShadowDialog.getLatestDialog()
        assertTrue(check.isShowing)
        assertEquals(app.getString(R.string.a_verification_link_sent_on_your_email), check.findViewById<TextView>(R.id.tvText).text.toString())
        check.findViewById<View>(R.id.btnGotIt).performClick()
        // Got it must start LoginAct, where the new email and password then log in.
        val login = Stage.next(signUp) as LoginAct

        login.type(R.id.etEmail, email); login.type(R.id.etPassword, "goodpass1")
        login.click(R.id.btnLogin)
        assertEquals(HomeActivity::class.java.name, awaitStart(login).component!!.className)
        val p = Stage.prefs()
        // Reads the profile with the session that the log in stored, to check the server kept the
        // name, mobile, country code and date.
        val profile = Stage.api.getProfile(p.securityToken, userId = p.userId).execute().body()!!.result
        assertEquals(listOf("Ama Email", "722000111", "254", "2000-5-17"),
                listOf(profile.name, profile.mobile, profile.country_code, profile.dob))
    }

    @Test
    fun eachCheckRefusesWithItsMessage() {
        val signUp = signUpScreen()
        // Each row is wrong in one field only, and the rows follow the checks' order. 712345 (six
        // digits) is refused while 7123456 (seven) passes. short12 (seven characters) is refused
        // while goodpass1 (nine) passes.
        val cases = listOf(
                listOf("", "a@b.co", "7123456", "2000-1-1", "goodpass1", "goodpass1") to R.string.msg_name,
                listOf("Ama", "", "7123456", "2000-1-1", "goodpass1", "goodpass1") to R.string.msg_emailempty,
                listOf("Ama", "a@b", "7123456", "2000-1-1", "goodpass1", "goodpass1") to R.string.kindly_enter_valid_email_format,
                listOf("Ama", "a@b.co", "", "2000-1-1", "goodpass1", "goodpass1") to R.string.msg_mobileempty,
                listOf("Ama", "a@b.co", "712345", "2000-1-1", "goodpass1", "goodpass1") to R.string.msg_mobile,
                listOf("Ama", "a@b.co", "7123456", "", "goodpass1", "goodpass1") to R.string.msg_dob,
                listOf("Ama", "a@b.co", "7123456", "2000-1-1", "", "") to R.string.msg_password,
                listOf("Ama", "a@b.co", "7123456", "2000-1-1", "short12", "short12") to R.string.msg_passwordlength,
                listOf("Ama", "a@b.co", "7123456", "2000-1-1", "goodpass1", "goodpass2") to R.string.msg_passwordmatch)
        for ((f, message) in cases) {
            val shown = toastAfter { fill(signUp, f[0], f[1], f[2], f[3], f[4], f[5]); signUp.click(R.id.btnSignUp) }
            assertEquals(app.getString(message), shown)
        }
        // None of the refused attempts may start an activity.
        assertNull(started(signUp))
        // The length message must mention 8.
        assertTrue(app.getString(R.string.msg_passwordlength).contains("8"))
        // SignUpAct opened with no extras from LoginAct must still ask for a password.
        val bare = Stage.open(SignUpAct::class.java)
        assertEquals(app.getString(R.string.msg_password), toastAfter { fill(bare, "Ama", "a@b.co", "7123456", "2000-1-1", "", ""); bare.click(R.id.btnSignUp) })
    }

    @Test
    fun serverRefusalShowsItsMessage() {
        // signedIn registers an email, so signing up again with it must be refused by the server.
        val taken = Stage.signedIn().email
        val signUp = signUpScreen()
        val shown = toastAfter {
            fill(signUp, "Ama Again", taken, "712345678", "2000-1-1", "goodpass1", "goodpass1"); signUp.click(R.id.btnSignUp)
        }
        // The toast shows the server's own message text.
        assertEquals("This email is already registered", shown)
        assertNull(started(signUp))
        // getLatestDialog may be null here, hence the safe call; no verification dialog may
        // appear.
        assertNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnGotIt))
    }
}
