/*
 * Applies the server's reply for the next question to the QuestionAct that asked for it, then
 * always hides its progress indicator. A successful reply with RES_OK either sends the user to
 * WatchEarnAct, when the reply's video flag is "1", or rebuilds the four options, the question
 * text, the counter and three progress bars. RES_AUTHENTICATION ends the session, and any other
 * code or an HTTP failure is shown as a toast.
 */
package com.synelix.tada.activity

import android.content.Intent
import com.synelix.tada.R
import com.synelix.tada.helper.goto
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import com.synelix.tada.pojo.QuestionData
import kotlinx.android.synthetic.main.activity_question.*
import retrofit2.Response

internal class GetQuestionResultRunnable(private val res: Response<BaseResponse<QuestionData>>, private val parent: GetQuestionNetworkRunnable): Runnable {
    /**
     * Read through the parent on every access, so it always refers to the activity held by the
     * GetQuestionNetworkRunnable that created this runnable.
     */
    private val act: QuestionAct
        get() = parent.questAct

    override fun run() {
        if (res.isSuccessful){
            when(res.body()?.errorCode){
                RES_OK->{
                    // Stored on the activity before the views are filled, because the option and
                    // question lines below read it back from there.
                    act.questionData = res.body()?.result!!
                    val remaining_question = res.body()?.result?.remaining_question

                    // remaining_question must be present and numeric, since both !! and toInt()
                    // throw otherwise.
                    val count = remaining_question!!.toInt()

                    if (res.body()?.result!!.is_watch_video == "1"){
                        goto(act,Intent(act.mActivity,WatchEarnAct::class.java))
                        // finishAffinity clears this task's activities, so back from WatchEarnAct
                        // does not return to the quiz.
                        act.finishAffinity()
                    }else{
                        // Cleared first so that the A to D entries replace the previous question's
                        // options instead of being appended after them.
                        act.option.clear()
                        act.addData(act.questionData.option_1, "A")
                        act.addData(act.questionData.option_2, "B")
                        act.addData(act.questionData.option_3, "C")
                        act.addData(act.questionData.option_4, "D")
                        act.adapterOption.notifyDataSetChanged()

                        act.questTv.text = act.questionData.question

                        // Current question number out of three, derived from the remaining count
                        act.countTv.text = (3-count+1).toString()
                    // Fills one bar per answered question: count 2 colours only the first bar, and
                    // count 0 colours all three. A count outside 0 to 3 leaves the bars as they
                    // were.
                    when (count) {
                        0 -> {
                            act.one.setBackgroundColor(act.resources.getColor(R.color.colorPrimary))
                            act.two.setBackgroundColor(act.resources.getColor(R.color.colorPrimary))
                            act.three.setBackgroundColor(act.resources.getColor(R.color.colorPrimary))
                        }
                        1 -> {
                            act.one.setBackgroundColor(act.resources.getColor(R.color.colorPrimary))
                            act.two.setBackgroundColor(act.resources.getColor(R.color.colorPrimary))
                            act.three.setBackgroundColor(act.resources.getColor(R.color.colorWhite))
                        }
                        2 -> {
                            act.one.setBackgroundColor(act.resources.getColor(R.color.colorPrimary))
                            act.two.setBackgroundColor(act.resources.getColor(R.color.colorWhite))
                            act.three.setBackgroundColor(act.resources.getColor(R.color.colorWhite))
                        }
                        3 -> {
                            act.one.setBackgroundColor(act.resources.getColor(R.color.colorWhite))
                            act.two.setBackgroundColor(act.resources.getColor(R.color.colorWhite))
                            act.three.setBackgroundColor(act.resources.getColor(R.color.colorWhite))
                        }
                    }
                }
                }
                RES_AUTHENTICATION->{
                    act.sessionExpire()
                }
                else->{
                    // An error code with no message shows an empty toast.
                    toast(act,res.body()?.message ?: "")
                }
            }
        }else{
            toast(act,res.message())
        }
        // Runs on every path, including after the jump to WatchEarnAct.
        act.stopProgress()
    }

}
