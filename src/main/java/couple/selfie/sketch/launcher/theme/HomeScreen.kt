/*
 * Hands this activity's startup and back-button handling to an AppController built around this
 * activity.
 */
package couple.selfie.sketch.launcher.theme

import android.app.Activity
import android.os.Bundle
import com.elbelix.launcher.AppController

class HomeScreen : Activity() {

    private lateinit var appController: AppController

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the lateinit field is already set when onCreate and
        // onBackPressed later read it.
        appController = AppController(this)

        super.onCreate(savedInstanceState)

        appController.create(savedInstanceState)
    }

    override fun onBackPressed() {
        // A true result means the controller handled back, so the default behaviour of finishing
        // the activity is skipped.
        if (appController.onBack()) return
        super.onBackPressed()
    }
}
