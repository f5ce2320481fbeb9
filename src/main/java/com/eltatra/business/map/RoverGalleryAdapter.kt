/*
 * Adapts a list of PointItem to gallery cards, choosing a layout from each item's viewType: 1 for
 * the map card, 2 for a track card, any other value for a point card. The adapter adds no
 * behaviour of its own. Each holder's location, slide-prompt, collect and track-segment events go
 * to callbacks set on the adapter, and card clicks go to the item-select listener. The attached
 * recycler view is used only to find a visible holder when a card is selected.
 */
package com.eltatra.business.map

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eltatra.business.callback.ActionResult
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.map.widget.RoverLinearRecyclerView
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.hello.rover.R

/** The map's cards: points (viewType 0), the map itself (1) and tracks (2). */
class RoverGalleryAdapter(private val list: ArrayList<PointItem>) : RecyclerView.Adapter<RoverGalleryViewHolder>() {

    interface GalleryAdapterListener {
        fun onItemClick(view: View, position: Int)
    }

    private var recyclerView: RoverLinearRecyclerView? = null
    private var navigationListener: ((PointItem?) -> Unit)? = null
    private var notifyListener: (() -> Unit)? = null
    private var collectListener: ((PointItem?, ActionResult) -> Unit)? = null
    private var trackShowListener: ((List<RoverTrackSegmentItem>, Boolean) -> Unit)? = null
    private var itemSelectListener: GalleryAdapterListener? = null

    fun attachRecyclerView(view: RoverLinearRecyclerView?) {
        recyclerView = view
    }

    fun setOnNavigationClickListener(l: (PointItem?) -> Unit) { navigationListener = l }
    fun setOnNotifyListener(l: () -> Unit) { notifyListener = l }
    fun setOnCollectClickListener(l: (PointItem?, ActionResult) -> Unit) { collectListener = l }
    fun setOnTrackShowListener(l: (List<RoverTrackSegmentItem>, Boolean) -> Unit) { trackShowListener = l }
    fun setOnItemSelectListener(l: GalleryAdapterListener) { itemSelectListener = l }

    /** The collect state of the items with this guid, as a ping/unping broadcast tells it. */
    fun updateDingState(mapId: String?, isDing: Boolean) {
        // Every item with that guid is updated, so duplicates of one map all change; a null mapId
        // matches nothing.
        list.forEachIndexed { idx, item ->
            if (mapId != null && item.guid == mapId) {
                // When takeRealDingState gives null, the card is still redrawn but no flag
                // changes.
                item.takeRealDingState()?.dingFlag = isDing
                notifyItemChanged(idx)
            }
        }
    }

    /** Selects a card; a track card then shows its segments. */
    fun setSelectedPosition(position: Int) {
        (recyclerView?.findViewHolderForAdapterPosition(position) as? RoverGalleryViewHolder)?.onTrackGroupShown()
    }

    override fun getItemViewType(position: Int) = list[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoverGalleryViewHolder {
        val layout = when (viewType) {
            1 -> R.layout.rover_gallery_map_item
            2 -> R.layout.rover_gallery_track_item
            else -> R.layout.rover_gallery_point_item
        }
        val holder = RoverGalleryViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        // The holder's callbacks read the adapter's fields when an event fires, so setters called
        // after holders exist still take effect.
        holder.setLocationClickListener { navigationListener?.invoke(it) }
        holder.setSlidePromptClickListener { notifyListener?.invoke() }
        holder.setCollectClickListener { item, result -> collectListener?.invoke(item, result) }
        holder.setTrackSegmentCallback { segments, show -> trackShowListener?.invoke(segments, show) }
        // bindingAdapterPosition is negative while the holder has no valid position, such as
        // during removal, and those clicks are dropped.
        holder.itemView.setOnClickListener { v ->
            holder.bindingAdapterPosition.takeIf { it >= 0 }?.let { itemSelectListener?.onItemClick(v, it) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RoverGalleryViewHolder, position: Int) {
        // Binding only passes the data and position; the holder got its listeners once, in
        // onCreateViewHolder.
        holder.bindData(list[position], position)
    }

    override fun getItemCount() = list.size
}
