/*
 * Shows the feedback layout with the shared status bar styling and nothing more.
 */
package com.synelix.tada.activity

import android.os.Bundle
import com.synelix.tada.R

class FeedbackAct : BaseAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setStatusBar()
    }

}
