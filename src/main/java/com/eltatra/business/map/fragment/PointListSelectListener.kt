/*
 * Routes a gallery tap by the item's viewType: 0 opens the point detail screen, 2 opens the track
 * screen, and anything else, such as the header item, clicks the notes button.
 */
package com.eltatra.business.map.fragment

import android.view.View
import android.widget.ImageView
import com.hello.rover.R
import com.eltatra.business.map.RoverGalleryAdapter
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.track.RoverTrackActivity

class PointListSelectListener(
    private val list: ArrayList<PointItem>,
    private val fragment: RoverMapDetailFragment
) : RoverGalleryAdapter.GalleryAdapterListener {
    override fun onItemClick(view: View, position: Int) {
        val item = list[position]
        // Position indexes this list directly, so it must match the adapter's order; the map id is
        // stamped on before the item is passed on.
        item.mapId = fragment.mapID
        if (item.viewType == 0) {
            fragment.ignoreUpdate = true
            RoverPointDetailActivity.launch(fragment.requireContext(), item)
        } else if (item.viewType == 2) {
            fragment.ignoreUpdate = true
            val trackItem = list[position].trackItem
            RoverTrackActivity.start(fragment.requireContext(), trackItem)
        } else {
            // 跳转笔记tab
            fragment.requireView().findViewById<ImageView>(R.id.rover_map_notes).performClick()
        }
    }

}
