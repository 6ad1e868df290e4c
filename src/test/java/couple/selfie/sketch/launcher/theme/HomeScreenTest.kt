/*
 * Robolectric tests of the home screen against a local HTTP server that returns fixed JSON.
 * start() serves the body, points APPS_URL at the server, launches the activity and waits until
 * the fetched data is shown. Each test then clicks views and checks the visible texts and the
 * intents the activity started.
 */
package couple.selfie.sketch.launcher.theme

import android.content.*
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elbelix.launcher.R
import com.elbelix.launcher.WebController.Companion.APPS_URL
import com.elbelix.launcher.WebController.Companion.APP_PACKNAME
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * Port 0 lets the system pick a free port, which start() reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Written on the server thread and read by the test thread.
     */
    @Volatile private var served = false
    private var crash: Throwable? = null

    private fun start(json: String = """{"downloads":7000,"apps":[{"title":"Blue","thumb":"","packageName":"a.blue"}]}"""): HomeScreen {
        server.createContext("/") {
            // A length of 0 sends the body chunked, ended by closing the stream.
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { out -> out.write(json.toByteArray()) }
            served = true
        }
        server.start()
        APPS_URL = "http://127.0.0.1:${server.address.port}/"
        // Records exceptions from threads such as the loader's, so a test can assert that none
        // happened.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val activity = launch()
        // Waits for the request, sleeps so the loader can parse and post, then idles to run the
        // posted update.
        idleUntil { served }
        Thread.sleep(300)
        idleUntil { true }
        return activity
    }

    @After
    fun stop() = server.stop(0)

    /**
     * For a RecyclerView, clicks the child at that index.
     */
    private fun HomeScreen.click(id: Int, child: Int = 0) = findViewById<View>(id).let {
        if (it is RecyclerView) it.getChildAt(child).performClick() else it.performClick()
    }

    private fun HomeScreen.texts() = texts(window.decorView)

    private fun HomeScreen.started() = shadowOf(this).nextStartedActivity

    @Test
    fun appsListShowsCountAndTitlesAndARowOpensItsStorePage() {
        val activity = start()
        assertTrue(activity.texts().containsAll(listOf("7000+", "Blue")))
        // Child 1 is the row for a.blue, as the expected store link shows.
        activity.click(R.id.rv_apps, 1)
        assertEquals("market://details?id=a.blue", activity.started().dataString)
    }

    @Test
    fun failedLoadLeavesHeaderAndPlaceholder() {
        // The body is not JSON, so the load fails and the header keeps its count of 0.
        assertTrue(start("<html>").texts().containsAll(listOf("0+", "No apps yet")))
        assertNull(crash)
    }

    @Test
    fun actionGetsTheLauncherOrAppliesTheTheme() {
        val activity = start()
        activity.click(R.id.action)
        assertTrue("Get the launcher" in activity.texts())
        assertEquals("market://details?id=$APP_PACKNAME", activity.started().dataString)

        // Registering a launcher activity makes both the install check and the launch intent
        // succeed for that package.
        val launcher = ComponentName(APP_PACKNAME, "L")
        shadowOf(activity.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(activity.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // Rebinds item 0 so the action label is recomputed now that the package is installed.
        activity.findViewById<RecyclerView>(R.id.rv_apps).adapter!!.notifyItemChanged(0)
        idleUntil { true }
        activity.click(R.id.action)
        assertTrue("Apply theme" in activity.texts())
        assertEquals(activity.packageName, activity.started().getStringExtra("theme"))
    }

    @Test
    fun overflowRatesAndShares() {
        val activity = start()
        activity.click(R.id.action_overflow)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with each item.
        val click = shadowOf(popup).onMenuItemClickListener
        click.onMenuItemClick(popup.menu.findItem(R.id.rate))
        assertEquals("market://details?id=${activity.packageName}", activity.started().dataString)
        click.onMenuItemClick(popup.menu.findItem(R.id.share))
        val share = activity.started()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun screenshotTapShowsPagerAndBackHidesItThenFinishes() {
        val activity = start()
        activity.click(R.id.rv_shots, 1)
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertTrue(pager.isShown)
        assertEquals(1, pager.currentItem)
        // The first back only hides the pager; the second finishes the activity.
        activity.onBackPressed()
        assertFalse(pager.isShown)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
