/*
 * Application class that turns on multidex support while the base context is attached and
 * registers RxPaparazzo with this application.
 */
package com.synelix.tada.utils

import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo

class MyApp :MultiDexApplication(){
    override fun attachBaseContext(base:Context?) {
        super.attachBaseContext(base)
        // Runs after super so secondary dex files load before any later application code needs
        // their classes.
        MultiDex.install(this)
        RxPaparazzo.register(this)
                .withFileProviderAuthority("")
                .withFileProviderPath("")
    }
}
