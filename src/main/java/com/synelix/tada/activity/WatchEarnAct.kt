package com.synelix.tada.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.SeekBar
import com.synelix.tada.R
import com.synelix.tada.helper.goto
import com.synelix.tada.helper.toast
import com.synelix.tada.network.RES_AUTHENTICATION
import com.synelix.tada.network.RES_OK
import com.synelix.tada.utils.deviceId
import com.universalvideoview.UniversalVideoView
import android.app.Activity
import kotlinx.android.synthetic.main.activity_watch_earn.*

class WatchEarnAct : BaseAct(), UniversalVideoView.VideoViewCallback {

    private lateinit var mActivity: Activity
    private val SEEK_POSITION_KEY = "SEEK_POSITION_KEY"
    var mSeekPosition: Int = 0

    private var mediacontroller: MediaController? = null
    private var uri: Uri? = null
    private var isFullscreen: Boolean = false
    private var cachedHeight: Int = 0

    override fun onStart(mediaPlayer: MediaPlayer?) {
        Log.e("onStart", "onStart UniversalVideoView callback")
    }

    override fun onPause(mediaPlayer: MediaPlayer?) {
        Log.e("pause", "onPause UniversalVideoView callback")
    }

    override fun onBufferingStart(mediaPlayer: MediaPlayer?) {
        Log.e("onBufferingStart", "onBufferingStart UniversalVideoView callback")
    }

    override fun onBufferingEnd(mediaPlayer: MediaPlayer?) {
        Log.e("onBufferingEnd", "onBufferingEnd UniversalVideoView callback")
    }

    override fun onScaleChange(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        if (isFullscreen) {
            first_lay.visibility = View.GONE

            val layoutParams = videoView!!.layoutParams
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            videoView!!.layoutParams = layoutParams

        } else {
            first_lay.visibility = View.VISIBLE

            val layoutParams = videoView!!.layoutParams
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            videoView!!.layoutParams = layoutParams
        }
        switchTitleBar(!isFullscreen)
    }

    @SuppressLint("LogNotTimber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_earn)

        mActivity = this

        getAds()

        exitIv.setOnClickListener {
            videoView.pause()
            mSeekPosition = videoView.currentPosition
            openDialog()
        }

        videoView.setMediaController(media_controller)
        videoView.setVideoViewCallback(this)

        media_controller.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        videoView.setOnCompletionListener {
            Log.e("onCompletion ", "Done")
            watchAds("1")
        }
    }

    private fun openDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.exit_alert)
        builder.setMessage("Watching the complete video will make you earn three additional points! Do you still want to skip?")
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes)) { dialogInterface, i ->
                    watchAds("0")
                }
                .setNegativeButton(getString(R.string.no)) { dialogInterface, i ->
                    videoView.seekTo(mSeekPosition)
                    videoView.resume()
                    dialogInterface.dismiss()
                }
        builder.show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition)
    }

    override fun onRestoreInstanceState(outState: Bundle) {
        super.onRestoreInstanceState(outState)
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY)
    }

    // Back leaves fullscreen or asks before skipping; the activity is closed from the dialog
    override fun onBackPressed() {
        if (isFullscreen) {
            videoView!!.setFullscreen(false)
        } else {
            mSeekPosition = videoView.currentPosition
            openDialog()
        }
    }

    override fun onPause() {
        super.onPause()
        if (videoView != null && videoView!!.isPlaying) {
            mSeekPosition = videoView!!.currentPosition
            videoView!!.pause()
        }
    }

    private fun getAds() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return

        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            showProgress()
            executor.networkIO.execute({
                try {
                    val call = api.get_Ads(
                            deviceId = deviceId(this),
                            securityToken = prefs.securityToken,
                            userId = prefs.userId
                    )

                    val response = call.execute()

                    Handler(Looper.getMainLooper()).post {
                        if (response.isSuccessful) {
                            when (response.body()?.errorCode) {
                                RES_OK -> {
                                    val adsData = response.body()?.result
                                    val url = adsData?.link

                                    videoView.setVideoPath(url)
                                    videoView.requestFocus()

                                    if (mSeekPosition > 0) videoView.seekTo(mSeekPosition)
                                    videoView.start()

                                    media_controller.setTitle(adsData?.popup_msg)


                                }
                                RES_AUTHENTICATION -> {
                                    sessionExpire()
                                }
                                else -> toast(this, response.body()?.message ?: "")
                            }
                        } else {
                            toast(this, response.message())
                        }
                        stopProgress()
                    }
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post {
                        Log.e("Tada error", e.message)
                        toast(this, e.localizedMessage)
                        stopProgress()
                    }
                }
            })
        } else {
            toast(this, getString(R.string.message_string_no_network_message))
        }
    }

    private fun watchAds(status: String) {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return

        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            showProgress()
            executor.networkIO.execute({
                try {
                    val call = api.watch_ads(
                            deviceId = deviceId(this),
                            securityToken = prefs.securityToken,
                            userId = prefs.userId,
                            status = status
                    )

                    val response = call.execute()

                    Handler(Looper.getMainLooper()).post {
                        if (response.isSuccessful) {
                            when (response.body()?.errorCode) {
                                RES_OK -> {
                                    goto(Intent(mActivity, HomeActivity::class.java))
                                    finishAffinity()
                                }
                                RES_AUTHENTICATION -> {
                                    sessionExpire()
                                }
                                else -> toast(this, response.body()?.message ?: "")
                            }
                        } else {
                            toast(this, response.message())
                        }
                        stopProgress()
                    }
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post {
                        Log.e("Tada error", e.message)
                        toast(this, e.localizedMessage)
                        stopProgress()
                    }
                }
            })
        } else {
            toast(this, getString(R.string.message_string_no_network_message))
        }
    }

    private fun switchTitleBar(show: Boolean) {
        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show()
            } else {
                supportActionBar.hide()
            }
        }
    }

}
