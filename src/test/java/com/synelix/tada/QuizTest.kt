/*
 * Plays the country quiz and the bonus video through their screens, checking each step on screen
 * and then through Stage.api for home page status, points and whether a video is due. quiz opens
 * QuestionAct and answer submits an option. Both wait until something visible changes, such as a
 * new question, toast or dialog, or a queued activity start, so the test moves on only after the
 * reply has shown. Stage.clear and Stage.answer set up earlier countries through the API, and
 * Stage.rightOption gives the correct option for a question id. The last test stales the token
 * with a second login and walks every screen into the session expired dialog.
 */
package com.synelix.tada

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.synelix.tada.activity.QuestionAct
import com.synelix.tada.activity.WatchEarnAct
import com.synelix.tada.pojo.DataResponse
import com.universalvideoview.UniversalMediaController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** QuestionAct (opened as HomeFragment opens it), WatchEarnAct and session expiry on both, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class QuizTest {

    /**
     * Bars for answered questions are expected in this colour and the rest in white.
     */
    private val primary = 0xff3f51b5.toInt()
    private val white = 0xffffffff.toInt()

    private fun quiz(country: String = "1", name: String = "Kenya", tryAgain: Boolean = false): QuestionAct {
        // The toast count and latest dialog are taken before opening, so a toast or dialog from
        // this load can be told from older ones.
        val toasts = ShadowToast.shownToastCount()
        val dialog = ShadowDialog.getLatestDialog()
        val act = Stage.open(QuestionAct::class.java, Intent(RuntimeEnvironment.getApplication(), QuestionAct::class.java)
                .putExtra("countryidExtra", country).putExtra("countryNameExtra", name)
                .putExtra("awardId", "1").putExtra("tryAgain", tryAgain))
        // Any of these outcomes ends the wait; callers assert what happened themselves, including
        // refusals where no question arrives.
        Stage.settle { act.questionData.id != "" || ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() !== dialog || peek() }
        return act
    }

    private fun answer(act: QuestionAct, option: Int) {
        // Question id and latest dialog are compared together: a change in either, or a queued
        // start, means the answer was handled.
        val before = act.questionData.id to ShadowDialog.getLatestDialog()
        // option counts from 1, so it maps to child option - 1 of the list.
        act.findViewById<ViewGroup>(R.id.optionRv).getChildAt(option - 1).performClick()
        act.findViewById<View>(R.id.btnNext).performClick()
        Stage.settle { before != act.questionData.id to ShadowDialog.getLatestDialog() || peek() }
    }

    /**
     * Peeks without consuming, so started can still read the same start afterwards.
     */
    private fun peek() = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null

    private fun started(timeout: Long = 3000): String? {
        Stage.settle(timeout) { peek() }
        // Reads from the application's shadow, which records starts from any activity, and
        // consumes the entry; shortClassName is relative to the package, hence
        // ".activity.HomeActivity".
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.shortClassName
    }

    private fun text(act: QuestionAct, id: Int) = act.findViewById<TextView>(id).text.toString()
    /**
     * Reads each bar's background colour, which must be a ColorDrawable.
     */
    private fun bars(act: QuestionAct) = listOf(R.id.one, R.id.two, R.id.three).map { (act.findViewById<View>(it).background as ColorDrawable).color }
    private fun texts(d: Dialog) = Stage.texts(d.window!!.decorView)
    /**
     * Clicks a dialog button and gives its effects 200 ms to run.
     */
    private fun click(d: AlertDialog, which: Int) = d.getButton(which).performClick().also { Stage.settle(200) }

    private fun home(me: DataResponse) = Stage.api.homePage(securityToken = me.securityToken, userId = me.userId).execute().body()!!.result
    /**
     * "1" when a video is due for that country and "0" after it is watched or skipped, as the
     * tests below expect.
     */
    private fun videoDue(me: DataResponse, country: String) =
            Stage.api.getQuestion(securityToken = me.securityToken, userId = me.userId, country_id = country).execute().body()!!.result.is_watch_video

    @Test
    fun rightAnswersMoveCountAndBarsOnToPointsDialogAndHome() {
        val me = Stage.signedIn()
        val act = quiz()
        assertEquals("What is the capital of Kenya?", text(act, R.id.questTv))
        // Each option row gives its letter and then its text.
        assertEquals(listOf("A", "Mombasa", "B", "Nairobi", "C", "Kisumu", "D", "Nakuru"), Stage.texts(act.findViewById(R.id.optionRv)))
        assertEquals("1", text(act, R.id.countTv))
        assertEquals(listOf(white, white, white), bars(act))
        // Selecting an option only marks it; nothing is sent until Next.
        act.findViewById<ViewGroup>(R.id.optionRv).getChildAt(2).performClick()
        assertTrue(act.findViewById<ViewGroup>(R.id.optionRv).getChildAt(2).isSelected)

        // After each right answer the count rises by one and one more bar turns primary, so the
        // second question shows "2" with one filled bar.
        answer(act, Stage.rightOption(act.questionData.id))
        assertEquals("Which ocean lies on Kenya's coast?", text(act, R.id.questTv))
        assertEquals("2" to listOf(primary, white, white), text(act, R.id.countTv) to bars(act))
        answer(act, Stage.rightOption(act.questionData.id))
        assertEquals("3" to listOf(primary, primary, white), text(act, R.id.countTv) to bars(act))
        answer(act, Stage.rightOption(act.questionData.id))
        assertEquals(listOf(primary, primary, primary), bars(act))
        val dialog = ShadowDialog.getLatestDialog()
        // Three right answers are worth 30 points on a first clear.
        assertEquals(listOf("You Cleared Kenya", "Points earned", "30", "Got it"), texts(dialog))
        dialog.findViewById<View>(R.id.btngotitCountry).performClick()
        assertEquals(".activity.HomeActivity", started())
        // The home page confirms the points and moves the first country to status "2" and the
        // second to "1".
        assertEquals("30", home(me).userInfo!!.points)
        assertEquals(listOf("2", "1"), home(me).homePageData!!.take(2).map { it.status })
    }

    @Test
    fun noChoiceIsRefusedAndWrongAnswersRetryUntilNoAttemptsLeft() {
        val me = Stage.signedIn()
        val act = quiz()
        act.findViewById<View>(R.id.btnNext).performClick()
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())

        val question = act.questionData.id
        // Wraps within 1 to 4 to get a different option: a right option of 2 gives 3, and 4 gives
        // 1.
        val wrong = Stage.rightOption(question) % 4 + 1
        answer(act, wrong)
        assertEquals(listOf("OOPS!! Wrong Answer! Please Retry!", "OK"), texts(ShadowDialog.getLatestDialog()))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // After OK the same question stays on screen.
        assertEquals(question to "What is the capital of Kenya?", act.questionData.id to text(act, R.id.questTv))
        // One wrong answer leaves 2 attempts; the third wrong answer sends the player home and
        // sets the country's status to "3".
        assertEquals("2", home(me).homePageData!![0].remaining_attempt)
        answer(act, wrong)
        answer(act, wrong)
        assertEquals(".activity.HomeActivity", started())
        assertEquals("3", home(me).homePageData!![0].status)
    }

    @Test
    fun secondClearShowsLevelUpDialog() {
        val me = Stage.signedIn()
        // Kenya is cleared through the API first, so Tanzania is the second clear and brings the
        // level-up dialog.
        Stage.clear(me, "1")
        val act = quiz("2", "Tanzania")
        repeat(3) { answer(act, Stage.rightOption(act.questionData.id)) }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Level up!", "You Cleared Tanzania", "You earned 30 points for Tanzania", "You cleared level 1", "Got it"), texts(dialog))
        // Level in prefs rises to "2", while the dialog reports level 1 as cleared.
        assertEquals("2", Stage.prefs().level)
        dialog.findViewById<View>(R.id.btngotit).performClick()
        assertEquals(".activity.HomeActivity", started())
    }

    @Test
    fun videoAskedByServerOpensWatchEarnFromPointsDialogAndQuestion() {
        val me = Stage.signedIn()
        // With two countries cleared beforehand, clearing the third leaves a video due, so Got it
        // opens WatchEarnAct.
        Stage.clear(me, "1", "2")
        val act = quiz("3", "Rwanda")
        repeat(3) { answer(act, Stage.rightOption(act.questionData.id)) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btngotitCountry).performClick()
        assertEquals(".activity.WatchEarnAct", started())
        // Opening the next country while a video is due goes straight to WatchEarnAct.
        quiz("4", "Uganda")
        assertEquals(".activity.WatchEarnAct", started())
    }

    @Test
    fun tryAgainReopensBlockedCountryWhichIsOtherwiseRefused() {
        val me = Stage.signedIn()
        // Three wrong answers through the API block Kenya before any screen opens.
        repeat(3) { Stage.answer(me, "1", false) }
        val refused = quiz()
        assertEquals("This country is blocked. Invite a friend to open it again.", ShadowToast.getTextOfLatestToast())
        // The refused screen shows no question text.
        assertEquals("", text(refused, R.id.questTv))
        val act = quiz(tryAgain = true)
        assertEquals("What is the capital of Kenya?" to "1", text(act, R.id.questTv) to text(act, R.id.countTv))
        // Try again resets the country to status "1" with 3 attempts.
        assertEquals("1" to "3", home(me).homePageData!![0].let { it.status to it.remaining_attempt })
    }

    @Test
    fun quitAsksFirst() {
        Stage.signedIn()
        val act = quiz()
        act.findViewById<View>(R.id.exitIv).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure you want to quit ?", shadowOf(ask).message)
        click(ask, DialogInterface.BUTTON_NEGATIVE)
        // started(0) waits no time, so null means the No button started nothing.
        assertNull(started(0))
        assertFalse(act.isFinishing)
        act.findViewById<View>(R.id.exitIv).performClick()
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(".activity.HomeActivity", started())
    }

    /**
     * Waits until the video path is set or, when the session is refused, until an alert dialog
     * appears.
     */
    private fun watch(): Pair<WatchEarnAct, VideoView> {
        val act = Stage.open(WatchEarnAct::class.java)
        val video = act.findViewById<VideoView>(R.id.videoView)
        Stage.settle { shadowOf(video).videoPath != null || ShadowAlertDialog.getLatestAlertDialog() != null }
        return act to video
    }

    @Test
    fun completedVideoEarnsBonusAndOpensHome() {
        val me = Stage.signedIn()
        // Three countries cleared at 30 points each give 90, and completion's 3 bonus points make
        // 93.
        Stage.clear(me, "1", "2", "3")
        assertEquals("1", videoDue(me, "4"))
        val (act, video) = watch()
        // The video URL is the API base URL with "app/api/user/" replaced by "media/ad.mp4".
        assertEquals(Stage.server.baseUrl().replace("app/api/user/", "media/ad.mp4"), shadowOf(video).videoPath)
        assertEquals("Watch the whole video to earn 3 bonus points!", act.findViewById<UniversalMediaController>(R.id.media_controller).title)
        // Calls the completion listener directly, as the player would at the end of the video.
        shadowOf(video).onCompletionListener.onCompletion(null)
        assertEquals(".activity.HomeActivity", started())
        assertEquals("93", home(me).userInfo!!.points)
        assertEquals("0", videoDue(me, "4"))
    }

    @Test
    fun skipAsksAndYesCallsWatchAdsWithZero() {
        val me = Stage.signedIn()
        Stage.clear(me, "1", "2", "3")
        val (act, _) = watch()
        act.findViewById<View>(R.id.exitIv).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure you want to exit?", shadowOf(ask).title)
        click(ask, DialogInterface.BUTTON_NEGATIVE)
        // No keeps the video due and starts nothing within 300 ms.
        assertNull(started(300))
        assertEquals("1", videoDue(me, "4"))
        act.findViewById<View>(R.id.exitIv).performClick()
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals(".activity.HomeActivity", started())
        // Skipping adds no points and still marks the video as no longer due.
        assertEquals("90" to "0", home(me).userInfo!!.points to videoDue(me, "4"))
    }

    private fun expiredToLogin() {
        // Here the title and message are compared as fixed strings, not as string resources.
        Stage.settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Authentication" to "Your session has expired. Please log in again.", shadowOf(dialog).title to shadowOf(dialog).message)
        click(dialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(".activity.LoginAct", started())
        assertFalse(Stage.prefs().isLogin)
        // isLogin is set back and the alert shadow is reset, so the next step runs as signed in
        // and the next wait sees only a new dialog.
        Stage.prefs().isLogin = true
        ShadowAlertDialog.reset()
    }

    @Test
    fun staleTokenBringsSessionExpiredDialogToLogin() {
        val me = Stage.signedIn()
        val act = quiz()
        // Both screens open while the token still works, so their first loads succeed before the
        // new login stales it.
        val (_, video) = watch()
        Stage.api.login(email = me.email, password = "secret12").execute()
        // Each step that follows reaches the server with the stale token: submitting an answer,
        // finishing the video, opening a quiz, opening it with try again, and opening the video
        // screen.
        answer(act, 1)
        expiredToLogin()
        shadowOf(video).onCompletionListener.onCompletion(null)
        expiredToLogin()
        quiz()
        expiredToLogin()
        quiz(tryAgain = true)
        expiredToLogin()
        watch()
        expiredToLogin()
    }
}
