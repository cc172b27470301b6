/*
 * Receives the image picked from the gallery and passes its file path to the activity's
 * uploadImage.
 */
package com.synelix.tada.activity

import com.synelix.tada.utils.ImageUtility

import io.reactivex.functions.Consumer

internal class PickImageGalleryConsumer(val parent: PickImageGalleryListener) : Consumer<ImageUtility.ImageBean> {

    override fun accept(imageBean: ImageUtility.ImageBean) {

        parent.act.uploadImage(imageBean.imagePath)
    }

}
