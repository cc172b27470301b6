/*
 * Screen that shows a quiz question with four answer options, loads it over the network, and
 * submits the chosen answer. Each request runs as a runnable on executor.networkIO after a
 * connectivity check. The result runnables write back into this activity's shared state:
 * questionData, the option list that the adapter displays, and the views. selectAnswer carries the
 * user's choice to the submit step, and the point dialogs end the flow by moving to WatchEarnAct
 * or HomeActivity and clearing the task.
 */
package com.synelix.tada.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.synelix.tada.R
import com.synelix.tada.adapter.OptionListAdapter
import com.synelix.tada.helper.goto
import com.synelix.tada.helper.toast
import com.synelix.tada.pojo.Option
import com.synelix.tada.pojo.QuestionData
import kotlinx.android.synthetic.main.activity_question.*
import kotlinx.android.synthetic.main.cant_play_layout.*
import kotlinx.android.synthetic.main.pointdialog.*
import kotlinx.android.synthetic.main.pointdialognormal.*

class QuestionAct : BaseAct() {
    // Chooses which request onCreate sends first: the try-again request or a normal question
    // fetch.
    private var tryAgain = false
    // Assigned in onCreate before any request starts, because the dialogs and the result runnable
    // build Intents and Dialogs from it.
    internal lateinit var mActivity: Activity
    var questionData = QuestionData()
    // The same list instance is passed to the adapter, so it must be refilled in place and
    // followed by notifyDataSetChanged, not reassigned.
    internal var option = ArrayList<Option>()
    internal var countryId = ""
    private var countryName = ""
    internal var weeklyAwardId = ""
    // Holds the field key of the chosen answer, for example "option_3" for C. Empty means nothing
    // is chosen, and btnNext refuses to submit in that case.
    var selectAnswer = ""
    var isVideoWatch = "0"
    var isLevelUp = "0"

    // Built lazily on first use, which is initialize(), and it wraps the option list by reference.
    val adapterOption: OptionListAdapter by lazy {
        OptionListAdapter(option, View.OnClickListener {
            // Each row's tag holds its position in option.
            val pos = it.tag as Int

            val item = option[pos]
            // The letter set by addData decides the key, and an unknown letter leaves the previous
            // selection unchanged.
            if (item.count == "A") {
                selectAnswer = "option_1"
            } else if (item.count == "B") {
                selectAnswer = "option_2"
            } else if (item.count == "C") {
                selectAnswer = "option_3"
            } else if (item.count == "D") {
                selectAnswer = "option_4"
            }

            for (i in option) {
                i.select = false
            }
            // The loop has just cleared this flag, so the toggle always sets it to true and
            // exactly one row ends up selected.
            item.select = !item.select
            selfNotify()
        })
    }

    fun selfNotify() {
        adapterOption.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question)

        mActivity = this

        // A missing country id or name falls back to an empty string, while a missing award id
        // falls back to "0".
        countryId = if (intent.hasExtra("countryidExtra")) intent.getStringExtra("countryidExtra") else ""
        countryName = if (intent.hasExtra("countryNameExtra")) intent.getStringExtra("countryNameExtra") else ""
        weeklyAwardId = if (intent.hasExtra("awardId")) intent.getStringExtra("awardId") else "0"
        tryAgain = intent.getBooleanExtra("tryAgain", false)

        setStatusBar()

        // Must follow setContentView, because it reaches optionRv through the inflated layout.
        initialize()
        if (tryAgain) {
            tryAgainQuest()
        } else {
            getQuestion()
        }

        btnNext.setOnClickListener {
            if (selectAnswer != "") {
                submitQuestion()
            } else {
                toast(this, getString(R.string.option_msg))
            }
        }

        exitIv.setOnClickListener {
            alert("Are you sure you want to quit ?")
        }
    }

    // Does nothing at all when no ConnectivityManager is available. With no connected network it
    // only shows a toast. Otherwise it starts the progress indicator before handing the work to
    // the background executor.
    private fun tryAgainQuest() {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connMgr != null) {
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isConnected) {
                toast(this, getString(R.string.message_string_no_network_message))
            } else {
                showProgress()
                executor.networkIO.execute(TryAgainQuestNetworkRunnable(this))
            }
        }
    }

    // Follows the same checks as tryAgainQuest. The progress shown here is hidden by
    // GetQuestionResultRunnable whatever the outcome.
    private fun getQuestion() {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connMgr != null) {
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isConnected) {
                toast(this, getString(R.string.message_string_no_network_message))
            } else {
                showProgress()
                executor.networkIO.execute(GetQuestionNetworkRunnable(this))
            }
        }
    }

    // Follows the same checks as getQuestion, and SubmitQuestionNetworkRunnable receives this
    // activity so it can read selectAnswer.
    private fun submitQuestion() {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connMgr != null) {
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isConnected) {
                toast(this, getString(R.string.message_string_no_network_message))
            } else {
                showProgress()
                executor.networkIO.execute(SubmitQuestionNetworkRunnable(this))
            }
        }
    }

    fun openDialogRetry() {
        val dialog = Dialog(mActivity)
        // Can be closed with back but not by tapping outside it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.cant_play_layout)

        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        dialog.tvTitleNew.text = "OOPS!! Wrong Answer! Please Retry!"
        dialog.btnOk.setOnClickListener(RetryDialogDismissListener(dialog))

        addTransparency(dialog)
        dialog.show()
    }

    // Appends one option row labelled with its letter. Callers clear the list first and refresh
    // the adapter afterwards.
    fun addData(data: String, count: String) {
        val dataObject = Option()
        dataObject.option = data
        dataObject.count = count
        option.add(dataObject)
    }

    private fun initialize() {
        optionRv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        optionRv.adapter = adapterOption
        adapterOption.notifyDataSetChanged()
    }

    fun pointDialog(points: String?, level: String?) {
        val dialog = Dialog(mActivity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.pointdialog)

        val window = dialog.window
        // Fills the whole screen, unlike the normal point dialog, which wraps its height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        dialog.countryFullTv.text = "You Cleared $countryName"
        dialog.points.text = getString(R.string.you_earned, points, countryName)
        // The level is shown one lower than received, so "4" is displayed as 3, and a non-numeric
        // level makes toInt() throw.
        dialog.levelTv.text = getString(R.string.you_clear_level) + " " + level?.toInt()?.minus(1)

        dialog.btngotit.setOnClickListener(View.OnClickListener {
            when {
                // A video flag of "1" sends the user to WatchEarnAct instead of HomeActivity.
                // Either way the task is cleared, so back cannot return to the quiz.
                isVideoWatch == "1" -> {
                    dialog.dismiss()
                    goto(this, Intent(mActivity, WatchEarnAct::class.java))
                    finishAffinity()
                }
                else -> {
                    dialog.dismiss()
                    goto(this, Intent(mActivity, HomeActivity::class.java))
                    finishAffinity()
                }
            }
        })

        addTransparency(dialog)
        dialog.show()
    }

    fun pointDialogNormal(points: String?, level: String?) {
        val dialog = Dialog(mActivity)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.pointdialognormal)

        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Points are shown exactly as the server sent them.
        dialog.pointsCountry.text = points
        dialog.countryTv.text = "You Cleared $countryName"

        dialog.btngotitCountry.setOnClickListener(View.OnClickListener {
            when {
                isVideoWatch == "1" -> {
                    dialog.dismiss()
                    goto(this, Intent(mActivity, WatchEarnAct::class.java))
                    finishAffinity()
                }
                else -> {
                    dialog.dismiss()
                    goto(this, Intent(mActivity, HomeActivity::class.java))
                    finishAffinity()
                }
            }
        })

        addTransparency(dialog)
        dialog.show()
    }

    private fun addTransparency(dialog: Dialog) {
        val window = dialog.window
        // A transparent window background lets only the dialog layout's own background show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving the quiz always lands on HomeActivity with the task cleared, rather than on
        // whatever screen opened the quiz.
        goto(this, Intent(mActivity, HomeActivity::class.java))
        finishAffinity()
    }
}
