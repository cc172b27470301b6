/*
 * Base class for the app's fragments, giving subclasses lazily created executors, preferences and
 * an API client, a progress bar helper and a session-expiry dialog. showProgress and hideProgress
 * toggle the bar with id pb in the fragment's view and set touchStatus, which dispatchTouchEvent
 * uses to swallow touches while a request is pending. stopProgress posts hideProgress to the main
 * looper so a worker thread can end the progress state. The keyboard is hidden each time the
 * fragment stops.
 */
package com.synelix.tada.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatDelegate
import android.view.MotionEvent
import android.widget.ProgressBar
import com.synelix.tada.R
import com.synelix.tada.activity.LoginAct
import com.synelix.tada.helper.ProgressBarHelper
import com.synelix.tada.helper.gone
import com.synelix.tada.helper.hideKeyboard
import com.synelix.tada.helper.visible
import com.synelix.tada.network.Apis
import com.synelix.tada.network.ServiceGenerator
import com.synelix.tada.utils.AppExecutors
import com.synelix.tada.utils.Prefs
import com.synelix.tada.utils.StopProgress

@Suppress("MemberVisibilityCanPrivate")
open class BaseFragment : Fragment(), ProgressBarHelper, StopProgress {
    val executor: AppExecutors by lazy {
        AppExecutors.instanceOf()
    }
    /**
     * Built from the host activity on first access, so it must not be read before the fragment is
     * attached.
     */
    val prefs: Prefs by lazy { Prefs(activity as Context) }
    val api: Apis by lazy {
        ServiceGenerator.createService(Apis::class.java)
    }

    companion object {
        init {
            // Runs once when the class is initialized, before any subclass inflates layouts that
            // use vector resources.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    // Implementation of ProgressBarHelper interface
    override fun getProgressBar(): ProgressBar {
        // Throws if the view has not been created or has no ProgressBar with id pb, so progress
        // calls belong between onCreateView and onDestroyView.
        return checkNotNull(view!!.findViewById<ProgressBar>(R.id.pb))
    }

    override fun showProgress() {
        getProgressBar().visible()
        disableTouch(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun hideProgress() {
        getProgressBar().gone()
        disableTouch(false)
    }

    override fun onStop() {
        super.onStop()
        activity?.hideKeyboard()
    }

    var touchStatus = false
    override fun disableTouch(disable: Boolean) {
        touchStatus = disable
    }

    fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While touches are disabled this returns true, marking the event consumed without passing
        // it on; otherwise the host activity handles it, and false comes back when detached.
        return if (touchStatus) {
            touchStatus
        } else {
            activity?.dispatchTouchEvent(ev) ?: false
        }
    }

    override fun stopProgress() {
        Handler(Looper.getMainLooper()).post {
            hideProgress()
        }
    }

    fun sessionExpire(mActivity: Activity) {
        val dialog = AlertDialog.Builder(mActivity).create()
        dialog.setTitle(mActivity.resources.getString(R.string.auth))
        dialog.setMessage(mActivity.resources.getString(R.string.session_expire))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The OK button is the only way out because the dialog cannot be cancelled; it clears the
        // login flag, opens LoginAct and finishes this activity along with those beneath it that
        // share its affinity.
        dialog.setButton(mActivity.resources.getString(R.string.ok)) { _, _ ->
            prefs.isLogin = false
            startActivity(Intent(mActivity, LoginAct::class.java))
            mActivity.finishAffinity()
        }
        dialog.show()
    }
}
