/*
 * View visibility setters, a toast helper and phone-text cleanup shared across screens.
 */
package com.synelix.tada.helper

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast

fun View.visible() {
    this.visibility = View.VISIBLE
}


fun View.gone() {
    this.visibility = View.GONE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun Context.toast(message: Any?) {
    // An Int is taken as a string resource id; any other type, including null, shows nothing.
    when (message) {
        is Int -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        is String -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}

@JvmName("toastOf")
fun toast(context: Context, message: Any?) = context.toast(message)

// Strips "+" and spaces from the entered phone number
fun EditText.getPhone(): String {
    // For example "+1 234 567" becomes "1234567".
    return this.text.toString().replace("+", "").replace(" ", "")
}
