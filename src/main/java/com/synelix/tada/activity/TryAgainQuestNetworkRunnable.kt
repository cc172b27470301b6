/*
 * Requests a retry question with a blocking Retrofit call built from QuestionAct's device, token,
 * user, country and level values. It posts the response or the exception to the main looper.
 */
package com.synelix.tada.activity

import android.os.Handler
import android.os.Looper
import com.synelix.tada.utils.deviceId

/** This Runnable get data from the server. */
internal class TryAgainQuestNetworkRunnable(
        val questAct: QuestionAct) : Runnable {
    override fun run() {
        try {
            val res = questAct.api.tryAgainQuest(questAct.deviceId(),
                    questAct.prefs.securityToken,
                    questAct.prefs.userId,
                    questAct.countryId,
                    questAct.prefs.level).execute()
            // Non-2xx responses arrive here too and are sorted out by the result runnable.
            Handler(Looper.getMainLooper()).post(
                    TryAgainQuestResultRunnable(res, this))
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post(
                    TryAgainQuestErrorRunnable(questAct, e, questAct))
        }
    }
}
