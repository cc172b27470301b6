/*
 * Handles a response for the fragment held by a RestartNetworkRunnable. If the body carries
 * RES_OK, it starts HomeActivity. RES_AUTHENTICATION shows the server's message as a toast, and
 * any other code or HTTP failure is only logged.
 */
package com.synelix.tada.fragment

import android.content.Intent
import android.util.Log
import com.synelix.tada.activity.HomeActivity
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.pojo.BaseResponse
import retrofit2.Response

class RestartResultRunnable(
    private val res: Response<out BaseResponse<*>>,
    private val task: RestartNetworkRunnable
) :
    Runnable {
    override fun run() {
        if (res.isSuccessful) {
            when (res.body()?.errorCode) {
                RES_OK -> {
                    task.fragment.startActivity(
                        Intent(
                            task.fragment.activity,
                            HomeActivity::class.java
                        )
                    )
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, so HomeActivity starts without the old screens behind it.
                    task.fragment.activity?.finishAffinity()
                }
                RES_AUTHENTICATION -> {
                    // Unlike the home page request, this path does not end the session; a null
                    // message shows empty text.
                    toast(
                        task.fragment.mActivity,
                        res.body()?.message ?: ""
                    )
                }
                else -> {
                    Log.e("Error", res.message())
                }
            }
        } else {
            Log.e("Error", res.message())
        }
    }
}
