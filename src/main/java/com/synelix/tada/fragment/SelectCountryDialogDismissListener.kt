/*
 * Holds one dialog from construction and ignores the clicked view, so any view using this listener
 * closes that dialog.
 */
package com.synelix.tada.fragment

import android.app.Dialog
import android.view.View

/**
 * Dismisses the country selection dialog
 */
class SelectCountryDialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
