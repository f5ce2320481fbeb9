/*
 * Renders map cards in a RecyclerView whose adapter reads the view's own items list and optional
 * footer text. updateView replaces and appendView extends the list through appendViewExt, which
 * also swaps the card click callback; appendFootView adds the closing footer and
 * updateCollectStateById flips collect marks in place. Every change redraws the whole list.
 * initScrollToTop links a separate icon to the scroll position.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltatra.business.repo.model.entity.UserMapItemData
import com.eltatra.business.search.model.DingObjectInfo
import com.eltatra.support.scope.image.ImageLoader
import com.hello.rover.R

/**
 * Vertical list of map cards (topic maps, points, and the recruitment card of objectType 8), with an
 * optional end-of-list footer. A card tap goes to the click callback given with the items, a tap on
 * its collect icon to [configCollectCallback].
 */
class RoverTravelMapScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    /**
     * The adapter's data; changed only through appendViewExt and updateCollectStateById, each
     * followed by a full refresh.
     */
    private val items = mutableListOf<UserMapItemData>()
    private var footText: String? = null
    private var clickCallback: (UserMapItemData) -> Unit = {}
    private var collectCallback: (UserMapItemData?) -> Unit = {}

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = CardAdapter()
    }

    fun updateView(list: List<UserMapItemData>?, click: (UserMapItemData) -> Unit) = appendViewExt(true, list ?: emptyList(), click)

    fun appendView(list: List<UserMapItemData>, click: (UserMapItemData) -> Unit) = appendViewExt(false, list, click)

    fun appendViewExt(clear: Boolean, list: List<UserMapItemData>, click: (UserMapItemData) -> Unit) {
        if (clear) {
            items.clear()
            footText = null
        }
        items.addAll(list)
        // The latest call's click callback applies to every card, old ones included.
        clickCallback = click
        adapter?.notifyDataSetChanged()
    }

    fun appendFootView(tabName: String?, total: Int) {
        // A null tabName leaves that part empty; the footer row always comes after the cards.
        footText = "共${total}个${tabName ?: ""}专题，已经到底了"
        adapter?.notifyDataSetChanged()
    }

    /**
     * Passes the current click callback back, so only the list and footer change.
     */
    fun clearSubViews() = appendViewExt(true, emptyList(), clickCallback)

    fun updateCollectStateById(id: String?, collected: Boolean) {
        // A null id matches nothing; otherwise every card whose mapId or guid equals it is
        // updated, and a missing collect info is created first.
        items.filter { id != null && (it.mapId == id || it.guid == id) }.forEach {
            (it.dingObjectInfo ?: DingObjectInfo().also { d -> it.dingObjectInfo = d }).dingFlag = collected
        }
        adapter?.notifyDataSetChanged()
    }

    /** Callers scroll it like a ScrollView: (0, 0) is the top of the list. */
    override fun scrollTo(x: Int, y: Int) = if (x == 0 && y == 0) scrollToPosition(0) else super.scrollTo(x, y)

    fun configCollectCallback(callback: (UserMapItemData?) -> Unit) {
        collectCallback = callback
    }

    /** The icon shows once the first card has scrolled away; tapping it scrolls back to the top. */
    fun initScrollToTop(icon: ImageView?) {
        icon ?: return
        icon.visibility = View.GONE
        icon.setOnClickListener { scrollToPosition(0); icon.visibility = View.GONE }
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // Example: first visible position 0 hides the icon, 3 shows it.
                icon.visibility = if (first > 0) View.VISIBLE else View.GONE
            }
        })
    }

    private inner class CardAdapter : Adapter<ViewHolder>() {
        override fun getItemCount() = items.size + if (footText == null) 0 else 1

        /**
         * Positions past the cards are the footer: type 1 gets a bare centred TextView, type 0 the
         * card layout.
         */
        override fun getItemViewType(position: Int) = if (position < items.size) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(if (viewType == 0) LayoutInflater.from(parent.context).inflate(R.layout.rover_travel_map_item, parent, false)
            else TextView(parent.context).apply { setPadding(0, 40, 0, 40); textAlignment = TEXT_ALIGNMENT_CENTER }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val view = holder.itemView
            if (position >= items.size) {
                (view as TextView).text = footText
                return
            }
            val item = items[position]
            // objectType 8 is the recruitment card: its cover is the first detail image and its
            // text block is hidden.
            val recruit = item.objectType == 8
            // Other cards fall back from coverUrl to mainPic to the point's mainPic.
            val cover = if (recruit) item.detailList?.firstOrNull()?.image else item.coverUrl ?: item.mainPic ?: item.operationPoint?.mainPic
            val image = view.findViewById<ImageView>(R.id.rover_travel_map_item_cover)
            // An empty cover clears the image so a reused holder does not keep the previous card's
            // picture.
            if (cover.isNullOrEmpty()) image.setImageDrawable(null) else Glide.with(context.applicationContext).load(cover).into(image)
            view.findViewById<TextView>(R.id.rover_travel_map_item_title).text = item.title ?: item.name ?: item.operationPoint?.title
            view.findViewById<TextView>(R.id.rover_travel_map_item_desc).text = item.mapDesc
            // The address is dropped when null; the count shown is initialViewNum plus viewNum
            // formatted by ImageLoader.
            view.findViewById<TextView>(R.id.rover_travel_map_item_info).text =
                listOfNotNull(item.showAddress, ImageLoader.formatCount(item.initialViewNum + item.viewNum)).joinToString("  ")
            view.findViewById<View>(R.id.rover_travel_map_item_text).visibility = if (recruit) View.GONE else View.VISIBLE
            val collect = view.findViewById<ImageView>(R.id.rover_travel_map_item_collect)
            // Selected only when dingFlag is true; a missing collect info shows as not collected.
            collect.isSelected = item.dingObjectInfo?.dingFlag == true
            // Listeners are set on every bind so they capture the item now in this holder.
            collect.setOnClickListener { collectCallback(item) }
            view.setOnClickListener { clickCallback(item) }
        }
    }
}
