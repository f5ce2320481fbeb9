/*
 * Builds a scrolling bottom-sheet list in code from points and tracks passed as JSON strings in
 * the arguments, so the data is still there when the fragment is recreated. Tracks are listed
 * first by name, then points. When isMy is set, each point row gets a "移出" action. That action
 * asks the user-relation service to cancel the ding on the point. On success it drops the row and
 * calls the data-removed listener, which release clears.
 */
package com.eltatra.business.map.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.PropertyFilter
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackItem
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.locator.ServiceLocator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet listing the map's points and tracks; on the user's own map ("my") each point can
 * be taken out of it, which tells the data-removed listener.
 */
class RoverMapListFragment : BottomSheetDialogFragment() {
    private var onDataRemoved: ((PointItem) -> Unit)? = null

    companion object {
        /**
         * Drops layoutInfo and roverPosList from every serialized object, so the items parsed in
         * onCreateView come back without them.
         */
        private val noLines = PropertyFilter { _, name, _ -> name != "layoutInfo" && name != "roverPosList" }

        fun newInstance(mapId: String, points: MutableList<PointItem>?, tracks: MutableList<RoverTrackItem>?, isMy: Boolean) =
            RoverMapListFragment().apply {
                arguments = Bundle().apply {
                    // A null list is stored as an empty JSON array, so parsing in onCreateView
                    // gives an empty list rather than missing data.
                    putString("points", JSON.toJSONString(points.orEmpty(), noLines))
                    putString("tracks", JSON.toJSONString(tracks.orEmpty(), noLines))
                    putBoolean("isMy", isMy)
                }
            }
    }

    fun setOnDataRemovedListener(listener: (PointItem) -> Unit) {
        onDataRemoved = listener
    }

    fun release() {
        onDataRemoved = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        // Tracks are added before points, so they head the list.
        JSON.parseArray(args.getString("tracks"), RoverTrackItem::class.java).forEach { list.addView(row(it.name)) }
        JSON.parseArray(args.getString("points"), PointItem::class.java).forEach { point ->
            val row = row(point.operationPoint?.name ?: point.title ?: point.name)
            if (args.getBoolean("isMy")) {
                row.addView(TextView(requireContext()).apply {
                    text = "移出"
                    setOnClickListener { remove(point, list, row) }
                })
            }
            list.addView(row)
        }
        return ScrollView(requireContext()).apply { addView(list) }
    }

    private fun row(title: String?) = LinearLayout(requireContext()).apply {
        // 12 dp truncated to whole pixels: 36 at density 3, 18 at density 1.5.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        // Width 0 with weight 1 gives the title the row's free space, leaving the remove action at
        // its natural width on the right.
        addView(TextView(context).apply { text = title }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    private fun remove(point: PointItem, list: LinearLayout, row: View) {
        // The row is removed only after the service reports success; on failure the list stays as
        // it was.
        ServiceLocator.queryDataService<UserRelationService>("USERRELATION_DATESERVICE").cancelDing(point) { ok, _ ->
            if (ok) {
                list.removeView(row)
                // After release the row is still removed, but no listener is told.
                onDataRemoved?.invoke(point)
            }
        }
    }
}
