package com.galrivel.app95426

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.galrivel.app95426.Utils.Network.API
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a user would, with Robolectric as its Android host: the backend stand-in on a
 * free loopback port, the manifest's LAUNCHER activity, then each screen it opens. Views named in
 * -Dapp.clicks (ids, comma separated) are clicked in turn. Prints the texts on screen and saves
 * the screen as target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun run() {
        val server = BackendServer.start(0)
        System.setProperty(API.BASE_URL_SETTING, "http://127.0.0.1:${server.port()}/")
        try {
            val context = RuntimeEnvironment.getApplication()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            var screen = follow(start(launch))
            for (id in System.getProperty("app.clicks", "").split(",").filter { it.isNotBlank() }) {
                screen.findViewById<View>(screen.resources.getIdentifier(id.trim(), "id", context.packageName)).performClick()
                screen = follow(screen)
            }
            println("Screen: " + screen.javaClass.simpleName)
            texts(screen.window.decorView).forEach { println("  " + it) }
            val root = screen.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(File("target/screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/screen.png")
        } finally {
            server.stop()
        }
    }

    /** Starts a screen; a permission it asks for is answered as a user tapping Allow. */
    private fun start(intent: Intent): Activity {
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        shadowOf(screen).lastRequestedPermission?.let {
            shadowOf(screen).nextStartedActivity // the system's permission dialog
            shadowOf(screen.application).grantPermissions(*it.requestedPermissions)
            screen.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        return screen
    }

    /** Waits for replies and follows each screen that the current one opens, up to the last. */
    private fun follow(first: Activity): Activity {
        var screen = first
        repeat(40) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(screen).nextStartedActivity
            if (next != null) screen = start(next)
        }
        return screen
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
