/*
 * Holds a manual run that loads the list from the URL in the apps.url system property, prints the
 * visible texts and renders the screen to a PNG. It also holds the launch, waiting and text
 * helpers that the home screen tests share.
 */
package couple.selfie.sketch.launcher.theme

import android.content.ContentProvider
import android.graphics.*
import android.os.Looper
import android.view.*
import android.widget.TextView
import com.elbelix.launcher.*
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app: prints the screen's texts and saves it as target/home.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        WebController.APPS_URL = System.getProperty("apps.url")
        val activity = launch()
        idleUntil { activity.findViewById<ViewGroup>(R.id.rv_apps).childCount > 2 }
        // The condition is never met, so it idles all 20 rounds (about two seconds), letting
        // pending work such as image loads finish.
        idleUntil { false }
        val view = activity.window.decorView
        texts(view).forEach(::println)
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream("target/home.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

fun launch(): HomeScreen {
    Robolectric.setupContentProvider(Class.forName("coil.util.CoilContentProvider") as Class<ContentProvider>)
    return Robolectric.buildActivity(HomeScreen::class.java).setup().get()
}

fun idleUntil(done: () -> Boolean) {
    // Runs up to 20 rounds of draining the main looper; on timeout it just returns.
    for (i in 1..20) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(100)
    }
}

/**
 * Walks the tree depth-first in child order, so only shown TextViews, buttons included, add their
 * text.
 */
fun texts(view: View): List<String> = when {
    view is TextView && view.isShown -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
