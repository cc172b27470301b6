/*
 * Welcome screen whose only action marks the first run as done in prefs and then moves on to
 * LoginAct.
 */
package com.synelix.tada.activity

import android.content.Intent
import android.os.Bundle
import com.synelix.tada.R
import kotlinx.android.synthetic.main.activity_welcome.*

class WelComeAct : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        setStatusBar()
        btnGetStarted.setOnClickListener {
            prefs.isFirst = false
            startActivity(Intent(this, LoginAct::class.java))
            // finish() takes this screen off the back stack, so Back from LoginAct does not return
            // here.
            finish()
        }
    }

}
