/*
 * Supplies a CountryListAdapter built from the activity's countryCode data, with a
 * CountryCodeClickListener that holds this provider for its clicks.
 */
package com.synelix.tada.activity

import android.app.Dialog

import com.synelix.tada.adapter.CountryListAdapter

class CountryCodeAdapterProvider(val activity: SignUpAct,
                                 val dialog: Dialog) : () -> CountryListAdapter {
    override fun invoke() = CountryListAdapter(activity.countryCode,
            CountryCodeClickListener(this))
}
