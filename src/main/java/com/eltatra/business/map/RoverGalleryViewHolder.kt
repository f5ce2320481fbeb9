/*
 * A RecyclerView view holder that draws one gallery card in one of three layouts picked by
 * PointItem.viewType: 0 (marked poi) shows text and up to three images, 1 (marked user collect)
 * shows a gradient card, and 2 (marked track) shows distance, time and a day filter group. The
 * adapter sets the callbacks through the setters, and the click handlers call them. bindData must
 * run before toggleCollect or onTrackGroupShown, because it stores pointItem, which both read.
 * bindCollectState redraws the collect control and runs again with the returned item when a
 * collect action reports success.
 */
package com.eltatra.business.map

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.callback.ActionResult
import com.eltatra.business.map.model.MediaInfoItem
import com.eltatra.business.map.model.OperationPointQaItem
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.track.RoverTrackSegmentItem
import com.eltatra.business.widget.RoverDayFilterGroup

class RoverGalleryViewHolder internal constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Called only from the location icon in the viewType 0 branch, with the item that was bound
     * when the listener was set.
     */
    var locationClickCallback: ((PointItem) -> Unit)? = null
    /**
     * Called only from the slide prompt view in the viewType 1 branch.
     */
    var slidePromptCallback: (() -> Unit)? = null
    /**
     * Gets the item and an ActionResult; when onResult reports success, bindCollectState is run
     * again with the item passed back.
     */
    var collectCallback: ((PointItem, ActionResult) -> Unit)? = null

    /**
     * Passes on the selection from the day filter group in the viewType 2 branch: the chosen
     * segments and the checked flag.
     */
    var trackSegmentListener: ((List<RoverTrackSegmentItem>, Boolean) -> Unit)? = null

    /**
     * These lookups run once, at construction. Any of them is null if the inflated layout has no
     * such id, so every use goes through a null-safe call.
     */
    var pointIcon: ImageView? = itemView.findViewById(R.id.point_icon)
    var pointName: TextView? = itemView.findViewById(R.id.point_name)
    var openTimeView: TextView? = itemView.findViewById(R.id.point_open_time)
    /**
     * The last item given to bindData; toggleCollect and onTrackGroupShown read it.
     */
    var pointItem: PointItem? = null
    var descView: TextView? = itemView.findViewById(R.id.point_desc)
    /**
     * The slots fill in reverse: media2 takes the first image, media1 the second and media0 the
     * third.
     */
    var media0Container: ViewGroup? = itemView.findViewById(R.id.point_media0)
    var media1Container: ViewGroup? = itemView.findViewById(R.id.point_media1)
    var media2Container: ViewGroup? = itemView.findViewById(R.id.point_media2)
    var collectIcon: ImageView? = itemView.findViewById(R.id.point_collect)
    var locationIcon: ImageView? = itemView.findViewById(R.id.point_location)

    fun setCollectClickListener(l: (PointItem, ActionResult) -> Unit) {
        this.collectCallback = l
    }
    /**
     * Accepts null, which leaves the slide prompt click doing nothing.
     */
    fun setSlidePromptClickListener(l: (() -> Unit)?) {
        this.slidePromptCallback = l
    }

    fun setLocationClickListener(l: (PointItem) -> Unit) {
        this.locationClickCallback = l
    }

    fun setTrackSegmentCallback(l: (List<RoverTrackSegmentItem>, Boolean) -> Unit) {
        this.trackSegmentListener = l
    }

    /**
     * Tells the day filter group that it is now visible; does nothing unless the bound item has
     * viewType 2.
     */
    fun onTrackGroupShown() {
        if(pointItem?.viewType == 2) {
            val group = itemView.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group)
            group.notifyItemShow()
        }
    }

    /**
     * Puts all three media slots back to the placeholder state (image hidden, empty cover shown).
     * Holders are recycled, so without this a card with fewer images would keep images from an
     * earlier binding; bindData calls it before every bind.
     */
    fun resetMediaViews() {
        val v2 = media2Container?.findViewById<ImageView>(R.id.point_icon2)
        val v2empty = media2Container?.findViewById<View>(R.id.point_poi_cover_empty2)
        if (v2 != null) {
            ViewVisibilityUtils.hide(v2)
        }
        if (v2empty != null) {
            ViewVisibilityUtils.show(v2empty)
        }

        val v1 = media1Container?.findViewById<ImageView>(R.id.point_icon1)
        val v1empty = media1Container?.findViewById<View>(R.id.point_poi_cover_empty1)
        if (v1 != null) {
            ViewVisibilityUtils.hide(v1)
        }
        if (v1empty != null) {
            ViewVisibilityUtils.show(v1empty)
        }

        val v0 = media0Container?.findViewById<ImageView>(R.id.point_icon0)
        val v0empty = media0Container?.findViewById<View>(R.id.point_poi_cover_empty0)
        if (v0 != null) {
            ViewVisibilityUtils.hide(v0)
        }
        if (v0empty != null) {
            ViewVisibilityUtils.show(v0empty)
        }
    }

    /**
     * If pointItem or its dingState is null, the flag is not set, but the collect control is still
     * redrawn from whatever state the item has.
     */
    fun toggleCollect(value: Boolean) {
        pointItem?.takeRealDingState()
        pointItem?.dingState?.dingFlag = value
        bindCollectState(pointItem)

    }

    /**
     * Stores the item, resets the media slots, fills the views for the item's viewType, then
     * applies layoutInfo sizing. pos is not read.
     */
    fun bindData(data: PointItem?, pos: Int) {
        pointItem = data
        resetMediaViews()
        if (data?.viewType == 0) {  //poi
            pointName?.text = data?.title

            bindCollectState(data)
            locationIcon?.setOnClickListener {
                locationClickCallback?.invoke(data)  //定位
            }

            // The description prefers recommendReason, then operationDesc, and is otherwise set to
            // empty so that text from a recycled binding does not remain.
            data.operationPoint?.let { operationPoint ->
                if (StringUtils.isNotEmpty(operationPoint.recommendReason)) {
                    descView?.text = operationPoint.recommendReason
                } else if (StringUtils.isNotEmpty(operationPoint.operationDesc)) {
                    descView?.text = operationPoint.operationDesc
                } else {
                    descView?.text = ""
                }

                // Cleared first; it is filled only if the QA list has an item of question type 2
                // whose answer is not empty.
                openTimeView?.text = ""
                operationPoint.operationPointQaList?.let { list ->
                    val openTimeItem = OperationPointQaItem.getQuestionType(2, list)
                    openTimeItem?.apply {
                        if (StringUtils.isNotEmpty(openTimeItem.answer)) {
                            openTimeView?.text = openTimeItem.answer
                        }
                    }
                }
                // mainPic goes first when it is not empty, followed by mediaInfoList. Example:
                // mainPic set plus three media entries gives four items; the slots take items 0, 1
                // and 2, and the fourth is not shown.
                val mediaList: ArrayList<MediaInfoItem> = ArrayList()
                if (StringUtils.isNotEmpty(operationPoint.mainPic)) {
                    val item = MediaInfoItem()
                    item.mediaUrl = operationPoint.mainPic
                    mediaList.add(item)
                }

                operationPoint.mediaInfoList?.let { mediaList.addAll(it) }

                // Each slot is filled only when the list is long enough, so the slots that stay
                // empty keep the placeholder set by resetMediaViews.
                if(mediaList.size > 0) {
                    try {
                        var view = media2Container?.findViewById<ImageView>(R.id.point_icon2)
                        val emptyView = media2Container?.findViewById<View>(R.id.point_poi_cover_empty2)
                        if (view != null) {
                            ViewVisibilityUtils.show(view)
                            if (emptyView != null) {
                                ViewVisibilityUtils.hide(emptyView)
                            }
                            Glide.with(media2Container!!.context).load(mediaList[0].mediaUrl).into(view)
                        }
                    } catch (throwable: Exception) {
                    }
                }
                // The second image goes to media1, only when there are at least two entries.
                if(mediaList.size > 1) {
                    try {
                        var view = media1Container?.findViewById<ImageView>(R.id.point_icon1)
                        val emptyView = media1Container?.findViewById<View>(R.id.point_poi_cover_empty1)
                        if (view != null) {
                            ViewVisibilityUtils.show(view)
                            if (emptyView != null) {
                                ViewVisibilityUtils.hide(emptyView)
                            }
                            Glide.with(media1Container!!.context).load(mediaList[1].mediaUrl).into(view)
                        }
                    } catch (throwable: Exception) {
                    }
                }
                // The third image goes to media0, only when there are at least three entries.
                if(mediaList.size > 2) {
                    try {
                        var view = media0Container?.findViewById<ImageView>(R.id.point_icon0)
                        val emptyView = media0Container?.findViewById<View>(R.id.point_poi_cover_empty0)
                        if (view != null) {
                            ViewVisibilityUtils.show(view)
                            if (emptyView != null) {
                                ViewVisibilityUtils.hide(emptyView)
                            }
                            Glide.with(media0Container!!.context).load(mediaList[2].mediaUrl).into(view)
                        }
                    } catch (throwable: Exception) {
                    }
                }
            }

        } else if (data?.viewType == 1) { //用户采集
            pointName?.text = data?.title
            descView?.text = data?.subTitle

            val group = itemView.findViewById<View>(R.id.map_detail_editor_content_group)
                val drawable = GradientDrawable()
                // setColors with offsets exists only from API 29. There, light blue fades to white
                // by the middle and stays white; older versions spread two colours evenly over the
                // height.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    drawable.setColors(intArrayOf(
                        Color.parseColor("#B3F2FF"),
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#FFFFFF")
                        ), floatArrayOf(0.0f, 0.5f, 1.0f))
                } else {
                    drawable.setColors(intArrayOf(
                        Color.parseColor("#B3F2FF"),
                        Color.parseColor("#FFFFFF")
                    ))
                }
                // A 20 dp corner radius, converted to pixels.
                drawable.cornerRadius = DimensionUtils.dp2px(20).toFloat()
                drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                group.background = drawable

            pointIcon?.apply {
                try {
                    Glide.with(this.context).load(data?.iconPic).into(this)
                } catch (throwable: Exception) {
                }
            }

            // The listener calls the current slidePromptCallback when clicked, so a callback set
            // after binding still takes effect.
            val slidePromptView = itemView.findViewById<View>(R.id.rover_trip_collect_slide_prompt)
            slidePromptView?.apply {
                slidePromptView?.setOnClickListener {
                    slidePromptCallback?.invoke()
                }
            }

            bindCollectState(data)
        } else if (data?.viewType == 2) { //轨迹
            pointName?.text = data?.title
            descView?.text = data?.subTitle

            // Missing length or time counts as 0, which shows "0.0km  | 0.0h".
            val len = data?.overallLength ?: 0L
            val time = data?.totalTime ?: 0L

            // Length is divided by 1000 and time by 3600, each shown with one decimal. Example:
            // overallLength 12500 and totalTime 5400 give "12.5km  | 1.5h".
            openTimeView?.text = String.format("%.1f", len / 1000.toFloat()) + "km  | " + String.format("%.1f", (time.toDouble()/3600)) + "h"


            pointIcon?.apply {
                try {
                    Glide.with(this.context).load(data?.iconPic).into(this)
                } catch (throwable: Exception) {
                }
            }

            // Only when the track has a segment list. An extra entry labelled "总览" is passed to
            // the group ahead of the real segments, and selections are passed on to
            // trackSegmentListener.
            data.trackItem?.trackSegmentList?.apply {
                val group = itemView.findViewById<RoverDayFilterGroup>(R.id.point_track_list_group)
                val overviewItem = RoverTrackSegmentItem()
                overviewItem.segmentDesc = "总览"
                group?.initData(overviewItem, this) { res, checked ->
                    trackSegmentListener?.invoke(res, checked) //轨迹分段
                }
            }

                // Like viewType 0, the track card uses the heart icon branch of bindCollectState.
                bindCollectState(data)
            }



        // Runs for every viewType. When layoutInfo is present, it replaces the card width and the
        // left and right margins in the item's RecyclerView.LayoutParams.
        data?.layoutInfo?.apply info@{
            val lp = itemView.layoutParams
            (lp as RecyclerView.LayoutParams).apply {
                this.width = this@info.width;
                this.leftMargin = marginLeft
                this.rightMargin = marginRight
            }
        }
    }

    fun bindCollectState(item: PointItem?) {
        // The icon is first reset to the unselected heart and switched to the selected one only
        // when dingFlag is true. The reset matters for recycled holders.
        if ((item?.viewType == 0) || (item?.viewType == 2)) {  //poi
            collectIcon?.setImageResource(R.mipmap.search_item_love_icon)
            if (item != null) {
                if (item?.dingState?.dingFlag == true) {
                    collectIcon?.setImageResource(R.mipmap.search_item_love_icon_select)
                }
            }
            // The listener is replaced on every call and holds the current item. On success it
            // redraws with the item the callback returns, not the one held here.
            collectIcon?.setOnClickListener{
                //收藏
                collectCallback?.invoke(item, object: ActionResult {
                    override fun onResult(success: Boolean, item: PointItem) {
                        if (success) {
                            bindCollectState(item)
                        }
                    }
                })
            }
            // Asks for a layout pass after the icon image may have changed.
            collectIcon?.requestLayout()
            Log.d("rover2", "update collect state = ${item.title}, state = ${item.dingState?.dingFlag} holder = $this")

        } else if (item?.viewType == 1) { //用户采集
            val collectBtn = itemView.findViewById<View>(R.id.rover_trip_collect_btn)
            val collectText = itemView.findViewById<TextView>(R.id.rover_trip_collect_btn_text)
            // The button style changes only when dingState is present; when it is null, the style
            // from the previous binding stays.
            item?.dingState?.let {
                if (it.dingFlag) {
                    collectBtn?.setBackgroundResource(R.drawable.user_collect_cover_ding_bg)
                    collectText?.text = "已收藏"
                    collectText?.setTextColor(itemView.context.getColor(R.color.color_879099))
                } else {
                    collectBtn?.setBackgroundResource(R.drawable.user_collect_cover_bg)
                    collectText?.text = "收藏"
                    collectText?.setTextColor(itemView.context.getColor(R.color.text_color_242729))
                }
            }
            // Same success path as the heart icon: a successful result redraws this button from
            // the returned item.
            collectBtn?.setOnClickListener{
                //收藏
                collectCallback?.invoke(item, object: ActionResult {
                    override fun onResult(success: Boolean, item: PointItem) {
                        if (success) {
                            bindCollectState(item)
                        }
                    }
                })
            }
        }

    }
}
