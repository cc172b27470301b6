/*
 * Applies a tapped country-code row: the view's Int tag indexes the activity's countryCode list,
 * and the chosen dial code is shown, stored and the dialog closed.
 */
package com.synelix.tada.activity

import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.synelix.tada.R

class CountryCodeClickListener(
        private val provider: CountryCodeAdapterProvider
) : View.OnClickListener {

    override fun onClick(view: View?) {
        provider.activity
                .findViewById<AppCompatTextView>(R.id.tvCountryCode).text = provider
                .activity
                .countryCode[view!!.tag as Int]
                .dialCode
        // code keeps the dial code without its first character, e.g. "+91" becomes "91".
        provider.activity
                .code = provider.activity
                .countryCode[view.tag as Int].dialCode!!.substring(1)
        provider.dialog.dismiss()
    }

}
