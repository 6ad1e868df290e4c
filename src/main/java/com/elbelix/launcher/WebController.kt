/*
 * Fetches the app list JSON from APPS_URL on a new thread and hands the parsed apps and download
 * count to AppController on the UI thread.
 */
package com.elbelix.launcher

import java.net.URL
import kotlin.concurrent.thread

import org.json.JSONObject

import com.elbelix.launcher.model.App

class WebController(private val appController: AppController) {
    companion object {
        const val APP_PACKNAME = "com.elbelix.launcher"
        /**
         * A var so tests can point it at a local server.
         */
        var APPS_URL = "https://elbelix.com/apps.json"
    }

    /** Reads the list off the main thread; a failed load changes nothing. */
    fun load() = thread {
        // A network error, non-JSON text or a missing key throws here and is swallowed.
        runCatching {
            val json = JSONObject(URL(APPS_URL).readText())
            val list = json.getJSONArray("apps")
            val apps = ArrayList((0 until list.length()).map {
                list.getJSONObject(it).run { App(getString("title"), getString("thumb"), getString("packageName")) }
            })
            val downloads = json.getInt("downloads")
            appController.activity.runOnUiThread {
                appController.downloads = downloads
                appController.appAdapter.setApps(apps)
            }
        }
    }
}
