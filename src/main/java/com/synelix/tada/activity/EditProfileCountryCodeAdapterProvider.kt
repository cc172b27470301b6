/*
 * Builds the country code list for EditProfileAct's dialog, pairing act.countryCode with a click
 * listener that can reach this provider's activity and dialog.
 */
package com.synelix.tada.activity

import android.app.Dialog

import com.synelix.tada.adapter.CountryListAdapter

internal class EditProfileCountryCodeAdapterProvider(val act: EditProfileAct,val dialog: Dialog) : () -> CountryListAdapter {

    override fun invoke(): CountryListAdapter {

        return CountryListAdapter(act.countryCode, EditProfileCountryCodeClickListener(this))
    }
}
