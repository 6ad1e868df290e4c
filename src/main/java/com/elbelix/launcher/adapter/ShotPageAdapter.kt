/*
 * Supplies ViewPager pages for the same screenshots listed in ShotAdapter.shots, loaded without
 * rounding. instantiateItem inflates a page, loads its image, adds it to the container and returns
 * the view itself as the page key. isViewFromObject matches pages by comparing the view with that
 * key, and destroyItem removes it again.
 */
package com.elbelix.launcher.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import coil.api.load

import com.elbelix.launcher.AppController
import com.elbelix.launcher.R

class ShotPageAdapter(val appController: AppController) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View =
            appController.activity.layoutInflater.inflate(R.layout.layout_shot_page, container, false)

        val image: ImageView = view.findViewById(R.id.shot)
        image.load("file:///android_asset/screen/${ShotAdapter.shots[position]}")
        // PagerAdapter expects instantiateItem to attach the page to the container itself.
        container.addView(view)

        view.setOnClickListener {
            appController.shotTap(position)
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only a View is removed, which is what instantiateItem returns.
        if (obj is View)
            container.removeView(obj)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = obj == view
    override fun getCount(): Int = ShotAdapter.shots.size
}
