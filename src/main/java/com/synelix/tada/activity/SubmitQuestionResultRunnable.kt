/*
 * Applies the answer-submission response on the main thread and decides what the quiz screen does
 * next. An OK body updates QuestionAct's answer, video, level-up and level state, then branches
 * three ways. With no attempts left, the screen returns to HomeActivity. With questions remaining,
 * the next question loads into the option list and text views, and with none remaining a points
 * dialog opens. RES_AUTHENTICATION calls sessionExpire, other codes and HTTP errors are toasted,
 * and stopProgress runs last.
 */
package com.synelix.tada.activity

import android.content.Intent
import android.view.View
import android.support.v7.widget.AppCompatTextView
import com.synelix.tada.R
import com.synelix.tada.helper.goto
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.NextQuestionData
import retrofit2.Response

/** This Runnable handle the data retrieved from the server.  */
internal class SubmitQuestionResultRunnable(
        private val res: Response<BaseResponse<NextQuestionData>>,
        private val runnable: SubmitQuestionNetworkRunnable) : Runnable {
    override fun run() {
        // Only 2xx statuses read the body; any other status shows the HTTP status message at the
        // bottom.
        if (res.isSuccessful) {
            val errorCode = res.body()?.errorCode
            when (errorCode) {
                RES_OK -> {
                    runnable.questAct.selectAnswer = ""
                    // toString() on a missing field yields the text "null", so these properties
                    // and the saved level can hold that word.
                    runnable.questAct.isVideoWatch = res.body()?.result?.is_watch_video.toString()
                    runnable.questAct.isLevelUp = res.body()?.result?.isLevelUp.toString()
                    runnable.questAct.prefs.level = res.body()?.result?.level.toString()
                    // A missing attempt count throws here on the main thread, before stopProgress
                    // is reached.
                    if (res.body()?.result?.remaining_attempt == null) throw NullPointerException()
                    // A positive attempt count keeps the player on this screen; zero or less sends
                    // them home.
                    if (res.body()?.result?.remaining_attempt?.toInt()!! > 0) {
                        if (res.body()?.result?.stay_question == null) throw NullPointerException()
                        val stayQuestion = res.body()?.result?.stay_question!!.toInt()
                        if (res.body()?.result?.remaining_question == null) throw NullPointerException()
                        val remainQuestion = res.body()?.result?.remaining_question!!.toInt()
                        // Example: remaining_question 2 loads the next question, while 0 falls
                        // through to a points dialog.
                        if (remainQuestion > 0) {
                            // If the server returns the question already shown, the retry dialog
                            // opens and that same question is still reloaded below.
                            if (runnable.questAct.questionData.id == res.body()?.result?.getQuestion?.id)
                                runnable.questAct.openDialogRetry()
                            // Clearing first keeps the four addData calls from appending to the
                            // previous question's options.
                            runnable.questAct.option.clear()
                            runnable.questAct.questionData = res.body()?.result?.getQuestion
                                    ?: throw NullPointerException()
                            runnable.questAct.addData(runnable.questAct.questionData.option_1, "A")
                            runnable.questAct.addData(runnable.questAct.questionData.option_2, "B")
                            runnable.questAct.addData(runnable.questAct.questionData.option_3, "C")
                            runnable.questAct.addData(runnable.questAct.questionData.option_4, "D")
                            runnable.questAct.adapterOption.notifyDataSetChanged()
                            val questTv = runnable.questAct.findViewById<AppCompatTextView>(R.id.questTv)
                            questTv.text = runnable.questAct.questionData.question
                            val countTv = runnable.questAct.findViewById<AppCompatTextView>(R.id.countTv)
                            countTv.text = stayQuestion.toString()
                        } else if (runnable.questAct.isLevelUp == "0") {
                            runnable.questAct.pointDialogNormal(res.body()?.result?.points, res.body()?.result?.level)
                        } else {
                            runnable.questAct.pointDialog(res.body()?.result?.points, res.body()?.result?.level)
                        }
                        // The number of filled bars is 3 minus remainQuestion. For example, 1
                        // remaining colors one and two and leaves three white; values outside 0 to
                        // 3 leave the bars unchanged.
                        if (remainQuestion == 0) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                        } else if (remainQuestion == 1) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                        } else if (remainQuestion == 2) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                        } else if (remainQuestion == 3) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                        }
                    } else {
                        // finishAffinity also closes the activities below this one in the task, so
                        // back does not return to the quiz.
                        runnable.questAct.goto(Intent(runnable.questAct.mActivity, HomeActivity::class.java))
                        runnable.questAct.finishAffinity()
                    }
                }
                RES_AUTHENTICATION -> runnable.questAct.sessionExpire()
                else -> {
                    // Other server codes toast the server message, or an empty string when it is
                    // missing.
                    runnable.questAct.toast(res.body()?.message ?: "")
                }
            }
        } else {
            runnable.questAct.toast(res.message())
        }
        // Reached by every branch that does not throw, including after navigating to HomeActivity.
        runnable.questAct.stopProgress()
    }
}
