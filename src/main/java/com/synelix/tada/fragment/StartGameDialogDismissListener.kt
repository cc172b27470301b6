/*
 * Click listener that dismisses its constructor's dialog, whatever view was clicked.
 */
package com.synelix.tada.fragment

import android.app.Dialog
import android.view.View

class StartGameDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
