package com.synelix.tada

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synelix.tada.network.Apis
import com.synelix.tada.network.ServiceGenerator
import com.synelix.tada.pojo.DataResponse
import com.synelix.tada.utils.AppConstants
import com.synelix.tada.utils.Prefs
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tadaserver.TadaServer
import java.util.concurrent.atomic.AtomicInteger

/** What the tests share: the stand-in game server (once a run), accounts on it, and the device's part in a run. */
object Stage {

    /**
     * Starts once per JVM and sets tada.baseUrl, which createService needs, so it must run before
     * any service exists.
     */
    val server: TadaServer by lazy {
        TadaServer.start().also { System.setProperty("tada.baseUrl", it.baseUrl()) }
    }

    val api: Apis by lazy {
        // Touched first so the base URL property is set before createService runs.
        server
        ServiceGenerator.createService(Apis::class.java)
    }

    /**
     * Counts up with nanoTime, so emails stay distinct even within one nanosecond tick.
     */
    private val accounts = AtomicInteger()

    /** Plays the main looper while the app's network threads work, until [done] holds or time runs out. */
    fun settle(timeoutMs: Long = 5000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The sleep gives network threads real time to work; idle only runs what is already
            // posted to the looper.
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // One last idle, so work that lands just at the deadline still counts.
        return done()
    }

    /** An install grants the manifest's permissions. */
    fun install() {
        // The server starts before any activity can reach the network.
        server
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*AppConstants.PERMISSION_ALL_NECESSARY)
    }

    /** Makes an account on the server by email sign-up and keeps its session in Prefs, as a log in does. */
    fun signedIn(password: String = "secret12"): DataResponse {
        install()
        val email = "player${accounts.incrementAndGet()}.${System.nanoTime()}@tada.test"
        val data = api.registration(deviceType = "1", loginType = "1", name = "Ada Player", email = email,
                password = password, mobile = "712345678", country_code = "254", dob = "2000-1-1", gender = "2")
                .execute().body()!!.result
        // Fills the same Prefs fields a log in fills, so the app opens already logged in.
        Prefs(RuntimeEnvironment.getApplication()).apply {
            userId = data.userId
            securityToken = data.securityToken
            this.email = data.email
            name = data.name
            level = data.level
            point = data.points
            image = data.image
            isLogin = true
            isFirst = false
        }
        return data
    }

    fun prefs() = Prefs(RuntimeEnvironment.getApplication())

    /** The right option (1..4) of a question: the player knows the answers the server holds. */
    fun rightOption(questionId: String): Int {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val countries = Class.forName("tadaserver.Seed").getDeclaredField("COUNTRIES").apply { isAccessible = true }.get(null) as List<*>
        return countries.flatMap { (it!!.field("questions") as Array<*>).asList() }
                .first { it!!.field("id") == questionId }!!.field("answer") as Int
    }

    /** Answers [country]'s current question on the server as [me], rightly or not. */
    fun answer(me: DataResponse, country: String, right: Boolean) {
        val q = api.getQuestion(securityToken = me.securityToken, userId = me.userId, country_id = country).execute().body()!!.result
        // A wrong pick is the next option round from the right one: 4 gives 1, 2 gives 3. It never
        // equals the right one.
        val option = if (right) rightOption(q.id) else rightOption(q.id) % 4 + 1
        api.submitQuestion(securityToken = me.securityToken, userId = me.userId, country_id = country,
                question_id = q.id, answer = "option_$option").execute()
    }

    /**
     * Each country is answered rightly three times.
     */
    fun clear(me: DataResponse, vararg countries: String) = countries.forEach { c -> repeat(3) { answer(me, c, true) } }

    /** Starts the activity that [from] asked for, as Android would. */
    fun next(from: Activity): Activity? {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T =
            Robolectric.buildActivity(type, intent).setup().get()

    /** The texts a person sees on [view]. */
    fun texts(view: View): List<String> = when {
        // Hidden views and blank texts are left out, since a person would not see them.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
