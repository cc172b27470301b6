/*
 * Walks the app from its launch intent. The loop settles through Stage, moves the paused main
 * looper four seconds ahead, and then asks Stage.next for the following screen until it gives
 * null. The last activity's decor view is then printed as text and drawn to a PNG.
 */
package com.synelix.tada

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.synelix.tada.activity.SplashAct
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start: does the host's part. Launches the manifest's launcher activity against the stand-in server,
 * runs the main looper past the splash, prints the screen it reached and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        Stage.install()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var screen: Activity = Robolectric.buildActivity(SplashAct::class.java, launch).setup().get()
        while (true) {
            Stage.settle(1000)
            // idleFor moves Robolectric's main looper clock forward and runs every task posted
            // with a delay of up to four seconds from now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            // Whatever Stage.next gives becomes the new screen; null ends the loop with the
            // current one kept.
            screen = Stage.next(screen) ?: break
        }
        val root = screen.window.decorView
        println("Tada reached ${screen.javaClass.simpleName}")
        Stage.texts(root).forEach { println("  $it") }
        // createBitmap needs a root that has been laid out; a width or height of 0 would throw.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        File("target").mkdirs()
        // PNG is lossless, so compress ignores the quality value of 100; the target folder is
        // relative to the working directory.
        FileOutputStream("target/start.png").use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to target/start.png")
    }
}
