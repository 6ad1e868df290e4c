/*
 * Builds the main screen: create() sets the layout, attaches the app list and screenshot pager
 * adapters (both handed this controller) and starts a background load that later fills downloads
 * and the list. The rest answers taps: the action button either starts the installed launcher with
 * a theme extra or opens its store page, the overflow menu rates or shares, and screenshot taps
 * and back toggle the full-screen pager.
 */
package com.elbelix.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.PopupMenu

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.elbelix.launcher.adapter.AppAdapter
import com.elbelix.launcher.adapter.ShotPageAdapter

fun isInstalled(context: Context, packageName: String): Boolean =
    runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isSuccess

class AppController(val activity: Activity) {
    /**
     * Stays 0 until a load succeeds; the load sets it on the UI thread.
     */
    var downloads = 0
    val appAdapter = AppAdapter(this)
    /**
     * Set in create(), so shotTap and onBack must not run before it.
     */
    private lateinit var pager: ViewPager

    fun create(savedInstanceState: Bundle?) {
        activity.setContentView(R.layout.layout_main)
        activity.findViewById<RecyclerView>(R.id.rv_apps).adapter = appAdapter
        pager = activity.findViewById(R.id.pager)
        pager.adapter = ShotPageAdapter(this)
        WebController(this).load()
    }

    fun action() = if (isInstalled(activity, WebController.APP_PACKNAME)) activity.startActivity(
        activity.packageManager.getLaunchIntentForPackage(WebController.APP_PACKNAME)!!.putExtra("theme", BuildConfig.APPLICATION_ID)
    ) else open(WebController.APP_PACKNAME)

    fun actionOverflow(view: View) = PopupMenu(activity, view).run {
        inflate(R.menu.overflow)
        setOnMenuItemClickListener {
            if (it.itemId == R.id.rate) open(BuildConfig.APPLICATION_ID)
            else activity.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${BuildConfig.APPLICATION_ID}"))
            true
        }
        show()
    }

    fun open(packageName: String) =
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))

    /** From the strip, shows that screenshot full screen; from the shown pager, hides it. */
    fun shotTap(position: Int) {
        if (onBack()) return
        pager.setCurrentItem(position, false)
        pager.visibility = View.VISIBLE
    }

    /**
     * True only when it had to hide the pager, so a false result leaves back handling to the
     * caller.
     */
    fun onBack(): Boolean = (pager.visibility == View.VISIBLE).also { if (it) pager.visibility = View.GONE }
}
