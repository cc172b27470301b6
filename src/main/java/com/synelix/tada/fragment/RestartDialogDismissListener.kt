/*
 * Click listener whose only action is to dismiss the dialog it was built with.
 */
package com.synelix.tada.fragment

import android.app.Dialog
import android.view.View

internal class RestartDialogDismissListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
