/*
 * Applies the try-again response on the main thread. An OK body replaces QuestionAct's current
 * question. When the video flag is "1", the player is sent to WatchEarnAct. Otherwise the four
 * options, the question text, the counter and the three progress bars are rebuilt.
 * RES_AUTHENTICATION calls sessionExpire, other codes and HTTP errors are toasted, and
 * stopProgress runs last.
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
import com.synelix.tada.pojo.QuestionData
import retrofit2.Response

/** This Runnable handle the data retrieved from the server.  */
internal class TryAgainQuestResultRunnable(
        private val res: Response<BaseResponse<QuestionData>>,
        private val runnable: TryAgainQuestNetworkRunnable) : Runnable {
    override fun run() {
        if (res.isSuccessful) {
            val errorCode = res.body()?.errorCode
            when (errorCode) {
                RES_OK -> {
                    // The question is stored before the video check, so it is replaced even when
                    // the screen then moves to WatchEarnAct. A missing result throws on the main
                    // thread.
                    runnable.questAct.questionData = res.body()?.result
                            ?: throw NullPointerException()
                    // A missing remaining_question also throws, before any view changes.
                    val remainingQuestion = res.body()?.result?.remaining_question?.toInt()
                            ?: throw NullPointerException()
                    if (res.body()?.result == null) throw NullPointerException()
                    // equals on a null flag returns false, so a missing flag shows the question
                    // rather than the video screen.
                    if (res.body()?.result?.is_watch_video.equals("1")) {
                        runnable.questAct.goto(Intent(runnable.questAct.mActivity, WatchEarnAct::class.java))
                        runnable.questAct.finishAffinity()
                    } else {
                        // Clearing first ensures addData appends only this question's options A to
                        // D.
                        runnable.questAct.option.clear()
                        runnable.questAct.addData(runnable.questAct.questionData.option_1, "A")
                        runnable.questAct.addData(runnable.questAct.questionData.option_2, "B")
                        runnable.questAct.addData(runnable.questAct.questionData.option_3, "C")
                        runnable.questAct.addData(runnable.questAct.questionData.option_4, "D")
                        runnable.questAct.adapterOption.notifyDataSetChanged()
                        val questTv = runnable.questAct.findViewById<AppCompatTextView>(R.id.questTv)
                        questTv.text = runnable.questAct.questionData.question
                        val countTv = runnable.questAct.findViewById<AppCompatTextView>(R.id.countTv)
                        // The counter rises as questions run out: remaining 3 shows 1, remaining 1
                        // shows 3, and remaining 0 would show 4.
                        countTv.text = (3 - remainingQuestion + 1).toString()
                        // Uses the same bar rule as after a submit: 3 minus remaining bars are
                        // filled, and other values leave the colors unchanged.
                        if (remainingQuestion == 0) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                        } else if (remainingQuestion == 1) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                        } else if (remainingQuestion == 2) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorPrimary))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                        } else if (remainingQuestion == 3) {
                            runnable.questAct.findViewById<View>(R.id.one).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                            runnable.questAct.findViewById<View>(R.id.two).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                            runnable.questAct.findViewById<View>(R.id.three).setBackgroundColor(runnable.questAct.resources.getColor(R.color.colorWhite))
                        }
                    }
                }
                RES_AUTHENTICATION -> runnable.questAct.sessionExpire()
                else -> {
                    // Other codes toast the server message, or an empty string when it is missing.
                    runnable.questAct.toast(res.body()?.message ?: "")
                }
            }
        } else {
            // The HTTP status message is shown when the status is not 2xx.
            runnable.questAct.toast(res.message())
        }
        // Reached by every branch that does not throw, including the WatchEarnAct redirect.
        runnable.questAct.stopProgress()
    }
}
