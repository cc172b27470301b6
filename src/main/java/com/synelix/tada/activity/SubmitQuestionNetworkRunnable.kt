/*
 * Submits the chosen answer with a blocking Retrofit call, sending device, token, user, country,
 * current question id, selectAnswer, weeklyAwardId and level. It posts the outcome to the main
 * looper.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper
import com.synelix.tada.utils.deviceId

/** This Runnable get data from the server. */
internal class SubmitQuestionNetworkRunnable(
        val questAct: QuestionAct) : Runnable {
    override fun run() {
        try {
            val res = questAct.api.submitQuestion(questAct.deviceId(),
                    questAct.prefs.securityToken,
                    questAct.prefs.userId,
                    questAct.countryId,
                    questAct.questionData.id,
                    questAct.selectAnswer,
                    questAct.weeklyAwardId,
                    questAct.prefs.level).execute()
            // Any completed HTTP exchange reaches here whatever its status, because the result
            // runnable checks isSuccessful.
            Handler(Looper.getMainLooper()).post(
                    SubmitQuestionResultRunnable(res, this))
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(
                    SubmitQuestionErrorRunnable(questAct, e, questAct))
        }
    }
}
