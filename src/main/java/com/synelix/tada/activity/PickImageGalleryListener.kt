/*
 * On click, starts a single gallery pick and subscribes so the result is uploaded through
 * PickImageGalleryConsumer, then dismisses the dialog.
 */
package com.synelix.tada.activity

import android.app.Dialog
import android.view.View

import com.synelix.tada.utils.ImageUtility

internal class PickImageGalleryListener(val act : EditProfileAct, val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {

        ImageUtility.getImageBean(act.mActivity, ImageUtility.pickSingle(act.mActivity, ImageUtility.GALLERY))
                .subscribe(PickImageGalleryConsumer(this))

        dialog.dismiss()

    }
}
