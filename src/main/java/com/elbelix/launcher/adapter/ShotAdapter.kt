/*
 * Shows a scrolling strip of the bundled screenshots, loaded from the app's assets with all four
 * corners rounded. A tap reports the screenshot's index to AppController.shotTap. The shots list
 * sits in the companion so ShotPageAdapter uses the same file names in the same order, keeping
 * indexes aligned between the two.
 */
package com.elbelix.launcher.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.api.load
import coil.transform.RoundedCornersTransformation

import com.elbelix.launcher.AppController
import com.elbelix.launcher.R

class ShotAdapter(private val appController: AppController) : RecyclerView.Adapter<ShotAdapter.Companion.Holder>() {
    companion object {
        /**
         * Its size sets the item count here and in ShotPageAdapter.
         */
        val shots = listOf(
            "screen_1.webp",
            "screen_2.webp",
            "screen_3.webp"
        )

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.shot)

        }
    }

    /**
     * Read once per adapter and applied to every corner of every shot.
     */
    private val radius = appController.activity.resources.getDimension(R.dimen.shot_radius)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(appController.activity.layoutInflater.inflate(R.layout.layout_shot, parent, false))

    override fun getItemCount(): Int = shots.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.load("file:///android_asset/screen/${shots[position]}") { transformations(RoundedCornersTransformation(radius, radius, radius, radius)) }
        holder.itemView.setOnClickListener { appController.shotTap(position) }
    }
}
