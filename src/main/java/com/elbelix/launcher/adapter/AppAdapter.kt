/*
 * Builds a RecyclerView list whose first row is a header and whose remaining rows are one per app,
 * or a single placeholder row when there are no apps. The header shows an action button, an
 * overflow button, a nested screenshot strip and a download count, all wired to the shared
 * AppController. setApps replaces the backing list and forces a full rebind. Row kinds and the row
 * count come only from the position and the list size. onBindViewHolder shifts every app position
 * down by one to skip the header.
 */
package com.elbelix.launcher.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.api.load
import coil.transform.RoundedCornersTransformation

import com.elbelix.launcher.AppController
import com.elbelix.launcher.R
import com.elbelix.launcher.WebController
import com.elbelix.launcher.isInstalled
import com.elbelix.launcher.model.App

class AppAdapter(private val appController: AppController) : RecyclerView.Adapter<AppAdapter.Companion.Holder>() {
    companion object {
        const val VIEW_HEADER = 1
        const val VIEW_APP = 2
        const val VIEW_NONE = 3

        open class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

        class HeaderHolder(itemView: View) : Holder(itemView) {
            private val rvShot: RecyclerView = itemView.findViewById(R.id.rv_shots)
            private val downloads: TextView = itemView.findViewById(R.id.tv_downloads)
            /**
             * Runs on every header bind, so the button label, the click listeners, the screenshot
             * adapter and the download count are all refreshed each time.
             */
            fun setData(appController: AppController) {
                val button = itemView.findViewById<Button>(R.id.action)
                // The label is chosen by whether the WebController.APP_PACKNAME package is
                // currently installed, checked again on each bind.
                button.setText(if (isInstalled(appController.activity, WebController.APP_PACKNAME)) R.string.action else R.string.action_ad)
                button.setOnClickListener { appController.action() }

                itemView.findViewById<ImageButton>(R.id.action_overflow)
                    .setOnClickListener { appController.actionOverflow(it) }

                // A fresh ShotAdapter is attached each time the header is bound.
                rvShot.adapter = ShotAdapter(appController)
                // For example, a downloads value of 500 shows as "500+".
                downloads.text = "${appController.downloads}+"
            }
        }

        class AppHolder(itemView: View) : Holder(itemView) {
            private val text: TextView = itemView.findViewById(R.id.name)
            private val img: ImageView = itemView.findViewById(R.id.thumb)
            /**
             * Read once per holder and reused for every thumbnail that holder loads.
             */
            private val radius: Float = itemView.context.resources.getDimension(R.dimen.thumb_radius)

            fun setData(app: App) {
                text.text = app.title

                img.load(app.thumb) {
                    // Coil takes the radii as top-left, top-right, bottom-left, bottom-right, so
                    // only the top corners are rounded.
                    transformations(RoundedCornersTransformation(radius, radius, 0f, 0f))
                }
            }

        }
    }

    private val layoutInflater: LayoutInflater = appController.activity.layoutInflater
    /**
     * The adapter's own list: setApps copies entries into it, so later changes to the caller's
     * list are not shown until setApps is called again.
     */
    private val apps = arrayListOf<App>()
    fun setApps(list: ArrayList<App>) {
        apps.clear()
        apps.addAll(list)

        // A full refresh is needed because the row count and the row kinds can both change, e.g.
        // from no apps (header plus placeholder) to three apps (four rows).
        notifyDataSetChanged()
    }

    /**
     * VIEW_NONE, like any unknown type, falls to the plain Holder over the placeholder layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = when (viewType) {
        VIEW_HEADER -> HeaderHolder(
            layoutInflater.inflate(
                R.layout.header_layout,
                parent,
                false
            )
        )
        VIEW_APP -> AppHolder(layoutInflater.inflate(R.layout.layout_app, parent, false))
        else -> Holder(
            layoutInflater.inflate(
                R.layout.layout_none,
                parent,
                false
            )
        )
    }

    // Position 0 is always the header; the rest are apps, or a placeholder when there are none
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> VIEW_HEADER
        // With an empty list the count is 2, so only position 1 reaches this branch.
        apps.isEmpty() -> VIEW_NONE
        else -> VIEW_APP
    }

    /**
     * The extra row is the header; with no apps, one placeholder row is counted after it.
     */
    override fun getItemCount(): Int = maxOf(apps.size, 1) + 1

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The placeholder Holder matches neither branch and has nothing bound.
        when (holder) {
            is HeaderHolder -> holder.setData(appController)
            is AppHolder -> {
                // Position 1 maps to apps[0] because the header occupies position 0.
                holder.setData(apps[position - 1])
                holder.itemView.setOnClickListener {
                    // Uses the same minus-one offset to find the package to open.
                    appController.open(apps[position - 1].packageName)
                }
            }
        }

    }
}
