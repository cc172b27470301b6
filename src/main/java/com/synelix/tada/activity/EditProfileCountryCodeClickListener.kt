/*
 * Handles a tap on a country row: it reads the row's position from the view tag, shows that
 * country's dial code and closes the dialog.
 */
package com.synelix.tada.activity

import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.synelix.tada.R

internal class EditProfileCountryCodeClickListener(val parent: EditProfileCountryCodeAdapterProvider) : View.OnClickListener {

    override fun onClick(view: View) {

        val tvCode = parent.act.findViewById<AppCompatTextView>(R.id.tvCountryCode)

        val countryCode = parent.act.countryCode

        tvCode.text = countryCode[view.tag as Int].dialCode

        // substring(1) drops the first character, so "+44" would be stored as "44"; an empty dial
        // code would throw here.
        parent.act.code=countryCode[view.tag as Int].dialCode.substring(1)

        parent.dialog.dismiss()

    }
}
