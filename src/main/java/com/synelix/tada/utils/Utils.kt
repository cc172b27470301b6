package com.synelix.tada.utils

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log
import com.synelix.tada.R
import com.synelix.tada.pojo.Push
import java.security.MessageDigest

/**
 * On Android O and later every post creates this channel again. Reusing the same id does not add a
 * second channel.
 */
private const val CHANNEL_ID = "tada_channel"
private const val CHANNEL_NAME = "Tada"

// The device's ANDROID_ID, sent with every request; "" when the device has none
@SuppressLint("HardwareIds")
fun Context.deviceId(): String {
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

// same JVM signature as the extension above, so it gets its own JVM name
@JvmName("deviceIdOf")
fun deviceId(context: Context): String = context.deviceId()

// Logs the hash of the app's signing key (the key hash Facebook log in asks for)
@Suppress("DEPRECATION")
fun printHashKey(context: Context) {
    try {
        // GET_SIGNATURES is deprecated, which is why the function suppresses deprecation.
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        info.signatures?.forEach { signature ->
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            val hashKey = Base64.encodeToString(md.digest(), Base64.NO_WRAP)
            Log.d(AppConstants.GLOBAL_LOG_LEVEL, "printHashKey() Hash Key: $hashKey")
        }
    } catch (e: Exception) {
        // Any failure is only logged; nothing reaches the caller.
        Log.e(AppConstants.GLOBAL_LOG_LEVEL, "printHashKey()", e)
    }
}

// Posts a notification with the push's title and message that opens the given intent
@Suppress("DEPRECATION")
fun setNotification(context: Context, push: Push, intent: Intent) {
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // CLEAR_TOP brings back an existing copy of the target activity and closes those above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // Millisecond clock reduced to fit an Int, e.g. 2147483650 ms gives 3. Each push gets its own
    // request code, so FLAG_UPDATE_CURRENT does not rewrite an earlier notification's intent.
    val requestCode = (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
    // Recent Android versions require a PendingIntent to state mutability; this one is immutable.
    val pendingIntent = PendingIntent.getActivity(
        context, requestCode, intent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    // From O on a notification needs a channel. Older versions take the builder without one.
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        )
        Notification.Builder(context, CHANNEL_ID)
    } else {
        Notification.Builder(context)
    }
    // Auto-cancel removes the notification when it is tapped.
    builder.setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(push.title)
        .setContentText(push.message)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
    // The notification id is the request code, so posts made in the same millisecond replace each
    // other.
    manager.notify(requestCode, builder.build())
}
