package com.synelix.tada.activity

import android.app.Dialog
import android.view.View

/** This onClickListener dismisses the retry dialog.  */
internal class RetryDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    /**
     * Only dismisses the dialog; it does not retry the request.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
