/*
 * A base activity that screens extend for shared helpers, status bar and toolbar setup, progress
 * handling and logout dialogs. The executor, preferences and API service are built lazily on first
 * use. showProgress sets touchStatus, dispatchTouchEvent discards touches while it is set, and
 * hideProgress clears it. stopProgress posts hideProgress to the main thread, so background work
 * can end it. Subclasses must call setContentView before setUpToolbar or showProgress, because
 * both look up views by id.
 */
package com.synelix.tada.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import com.synelix.tada.R
import com.synelix.tada.helper.AlertData
import com.synelix.tada.helper.ProgressBarHelper
import com.synelix.tada.helper.gone
import com.synelix.tada.helper.goto
import com.synelix.tada.helper.hideKeyboard
import com.synelix.tada.helper.visible
import com.synelix.tada.network.Apis
import com.synelix.tada.network.ServiceGenerator
import com.synelix.tada.utils.AppExecutors
import com.synelix.tada.utils.Prefs
import com.synelix.tada.utils.StopProgress

@Suppress("DEPRECATION")
open class BaseAct : AppCompatActivity(), ProgressBarHelper, StopProgress, AlertData {

    companion object {
        init {
            // The companion's init runs once when the class loads, before any subclass inflates a
            // layout. This lets AppCompat load vector drawables from resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * This is true while the progress bar is shown, and dispatchTouchEvent reads it.
     */
    private var touchStatus: Boolean = false

    val executor: AppExecutors by lazy { AppExecutors.instanceOf() }

    /**
     * Being lazy, applicationContext is read on first access after the activity is attached, not
     * during construction.
     */
    val prefs: Prefs by lazy { Prefs(applicationContext) }

    val api: Apis by lazy {
        ServiceGenerator.createService(Apis::class.java)
    }

    /**
     * checkNotNull throws IllegalStateException if the current layout has no view with id pb.
     */
    override fun getProgressBar(): ProgressBar =
        checkNotNull(findViewById<ProgressBar>(R.id.pb))

    override fun showProgress() {
        getProgressBar().visible()
        disableTouch(true)
    }

    /**
     * Only setData and getData from AlertData read or write this flag here.
     */
    private var alertEnablDisable = false

    override fun setData(flag: Boolean) {
        alertEnablDisable = flag
    }

    override fun getData(): Boolean {
        return alertEnablDisable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * From KitKat up to Lollipop, the status bar is made translucent. From Lollipop on, that flag
     * is cleared and the bar colour is set to transparent. On both, the layout flags let content
     * draw behind the status bar.
     */
    fun setStatusBar() {
        val w = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        ) {
            setWindowFlag(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                true
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = w.decorView
            decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            w.statusBarColor = Color.TRANSPARENT
        }
    }
    /**
     * The layout must contain myToolbar and tvTitle. The built-in title is turned off, and tvTitle
     * shows the text in colorId instead.
     */
    @SuppressLint("Recycle")
    fun setUpToolbar(res: Int, back: Boolean = true, colorId: Int = R.color.white) {
        val toolbar = findViewById<Toolbar>(R.id.myToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = resources.getString(res)
        findViewById<AppCompatTextView>(R.id.tvTitle).setTextColor(resources.getColor(colorId))

        if (back) {
            val drawable = AppCompatResources.getDrawable(applicationContext, R.drawable.ic_back)
            // mutate() gives this drawable its own state, so the tint does not change other users
            // of ic_back.
            drawable?.mutate()?.setColorFilter(
                ContextCompat.getColor(applicationContext, colorId),
                PorterDuff.Mode.SRC_IN
            )
            toolbar.navigationIcon = drawable
            toolbar.setNavigationOnClickListener { onBackPressed() }
            // the stand-in icon is a plain shape: a word says what it does
            val word = AppCompatTextView(this)
            word.text = getString(R.string.back)
            word.setTextColor(resources.getColor(colorId))
            // 16dp is converted to pixels, so at a density of 2.0 this is 32px of right padding.
            word.setPadding(0, 0, (16 * resources.displayMetrics.density).toInt(), 0)
            word.setOnClickListener { onBackPressed() }
            // Index 0 places the word before the toolbar's other children.
            toolbar.addView(word, 0)
        }
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside, so the user must press OK
     * to leave.
     */
    fun sessionExpire() {
        val dialog = AlertDialog.Builder(this).create()
        dialog.setTitle(getString(R.string.auth))
        dialog.setMessage(getString(R.string.session_expire))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setButton(getString(R.string.ok)) { _, _ ->
            prefs.isLogin = false
            startActivity(
                Intent(this, LoginAct::class.java)
            )
            // finishAffinity closes this activity and the ones below it in the task that share its
            // affinity, so Back from LoginAct does not return here.
            finishAffinity()
        }
        dialog.show()
    }

    // logout user
    fun logoutUser() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.logout_alert)
        alertDialogBuilder
            .setMessage(getString(R.string.logout_confirm))
            .setCancelable(false)
            .setPositiveButton(
                getString(R.string.yes)
            ) { _, _ ->
                prefs.userId = ""
                prefs.securityToken = ""
                prefs.email = ""
                prefs.mobile = ""
                prefs.name = ""
                prefs.image = ""
                prefs.point = ""
                prefs.level = ""
                prefs.status = ""
                // Unlike the other fields, which are emptied, referCode and countryId reset to
                // "0".
                prefs.referCode = "0"
                prefs.countryId = "0"
                prefs.isLogin = false
                startActivity(
                    Intent(applicationContext, LoginAct::class.java)
                )
                finishAffinity()
            }.setNegativeButton(
                getString(R.string.no)
            ) { dialog, _ ->
                dialog.cancel()
            }
        alertDialogBuilder.show()
    }

    override fun hideProgress() {
        getProgressBar().gone()
        disableTouch(false)
    }

    /**
     * Hides the soft keyboard whenever the screen stops, so it does not stay open over the next
     * screen.
     */
    override fun onStop() {
        super.onStop()
        hideKeyboard(this)
    }

    /**
     * This only records the flag; dispatchTouchEvent applies it on the next touch.
     */
    override fun disableTouch(disable: Boolean) {
        touchStatus = disable
    }

    // Swallows all touch events while touch is disabled
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (touchStatus)
            // Returning true marks the event as handled, so no view gets it until hideProgress
            // clears the flag.
            touchStatus
        else
            super.dispatchTouchEvent(ev)
    }

    /**
     * These are the same steps as setStatusBar, but open, so a subclass can override them.
     */
    open fun setWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
        ) {
            setWindowFlag(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                true
            )
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                false
            )
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Sets or clears the given bits in the window flags. For example, flags 0b0110 with bits
     * 0b0100: on gives 0b0110, and off gives 0b0010.
     */
    fun setWindowFlag(bits: Int, on: Boolean) {
        val win = window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        // The attributes must be assigned back for the window to apply the changed flags.
        win.attributes = winParams
    }

    /**
     * YES opens HomeActivity and closes the affinity stack, while NO only dismisses the dialog.
     */
    fun alert(string: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage(string)
        builder.setNegativeButton("NO") { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }
        builder.setPositiveButton("YES") { dialog: DialogInterface, which: Int ->
            goto(Intent(this, HomeActivity::class.java))
            finishAffinity()
            dialog.dismiss()
        }
        builder.show()
    }

    override fun stopProgress() {
        // Posting lets this be called from any thread; hideProgress then runs on a later pass of
        // the main loop.
        Handler(Looper.getMainLooper()).post {
            hideProgress()
        }
    }
}
