/*
 * Inflates a scrollable detail panel and fills it from one OperationPoint: name, collect icon,
 * comment score, deduplicated labels, recommendation reason, address, opening time and a
 * question-and-answer list. A host sets the two click callbacks, then calls initPointDetailView
 * for each point to show; taps on the collect and location icons hand that point back through the
 * callbacks. updateCollectState only swaps the collect icon, so a collect result can be shown
 * without a rebuild. Each initPointDetailView call clears the label and Q&A containers and the
 * label map before refilling them, so a reused panel does not stack views.
 */
package com.eltatra.business.map.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ui.view.ext.ViewVisibilityUtils
import com.cytavel.magiccube.utils.StringUtils
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.model.OperationPoint
import com.eltatra.business.map.model.OperationPointQaItem
import java.util.HashMap

class RoverPointDetailView : ScrollView {

    /**
     * Called with the shown point when the location icon is tapped; it is a no-op until
     * configLocationCallback or a direct assignment replaces it.
     */
    var onLocationClick: (item: OperationPoint) -> Unit = {}

    var onCollectClick: (item: OperationPoint) -> Unit = {}

    /**
     * Label names already added by the current initPointDetailView call.
     */
    private val labelMap = HashMap<String, String>();

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    /**
     * Attaches the layout as children of this ScrollView; every constructor calls it, and all
     * findViewById lookups below depend on it having run.
     */
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.rover_point_detail_view_layout, this, true)
    }

    fun configCollectCallback(callback: (item: OperationPoint) -> Unit) {
        onCollectClick = callback
    }

    fun configLocationCallback(callback: (item: OperationPoint) -> Unit) {
        onLocationClick = callback
    }

    /**
     * Lets the host show a collect toggle result without running initPointDetailView again.
     */
    fun updateCollectState(state: Boolean) {
        val collectView = findViewById<ImageView>(R.id.point_detail_collect)
        if (state) {
            collectView?.setImageResource(R.mipmap.search_item_love_icon_select)
        } else {
            collectView?.setImageResource(R.mipmap.search_item_love_icon)
        }
    }

    fun initPointDetailView(item: OperationPoint) {

        val pointNameTv = findViewById<TextView>(R.id.point_name)
        pointNameTv.text = item?.name
        val collectView = findViewById<ImageView>(R.id.point_detail_collect)
        // Reset to the unselected icon first, so a reused panel does not keep the previous point's
        // selected state.
        collectView?.setImageResource(R.mipmap.search_item_love_icon)

        if (item?.dingObjectInfo?.dingFlag == true) {
            collectView?.setImageResource(R.mipmap.search_item_love_icon_select)
        }

        // Each call replaces the earlier listener, and the lambda captures this call's item, so a
        // tap reports the point currently shown.
        collectView?.setOnClickListener {
            onCollectClick.invoke(item)
        }

        val pointDetailLocation = findViewById<ImageView>(R.id.point_detail_location)
        pointDetailLocation?.setOnClickListener {
            onLocationClick.invoke(item)
        }
        val commentChannelInfo = item?.takeCommentChannelInfo()
        // The comment group is shown only when an icon URL is present, and hidden otherwise.
        if (commentChannelInfo != null && StringUtils.isNotEmpty(commentChannelInfo.extChannelIcon)) {
            val commentGroupView = findViewById<View>(R.id.point_comment_group)
            ViewVisibilityUtils.setVisible(commentGroupView)
            val iconView = findViewById<ImageView>(R.id.point_comment_icon)
            Glide.with(context).load(commentChannelInfo.extChannelIcon).into(iconView)
            val scoreTv = findViewById<TextView>(R.id.point_comment_score)
            scoreTv.text = commentChannelInfo.extScore
        } else {
            ViewVisibilityUtils.setGone(findViewById(R.id.point_comment_group))
        }
        val labelGroupView = findViewById<LinearLayout>(R.id.point_comment_label_group)
        // Both the container and the map are cleared, so labels from the previous point neither
        // stay visible nor block the same names here.
        labelGroupView.removeAllViews()
        getLabelMap().clear()
        item?.labelList?.forEach {
            val labelInfoView =
                LayoutInflater.from(context)
                    .inflate(R.layout.rover_point_laberl_info_layout, labelGroupView, false)
            val labelTv = labelInfoView.findViewById<TextView>(R.id.point_label_info)
            // Each label name is shown only once
            if (StringUtils.isNotEmpty(it.labelName) && getLabelMap().get(it.labelName!!) == null) {
                labelTv.text = it.labelName
                labelGroupView.addView(labelInfoView)
                getLabelMap().put(it.labelName!!, it.labelName!!)
            }

        }

        // The icon is made invisible rather than gone, so it keeps its space; the text is cleared
        // so an earlier point's reason does not remain.
        if (StringUtils.isNotEmpty(item.recommendReason)) {
            val reasonTv = findViewById<TextView>(R.id.point_foru_reson)
            reasonTv.text = item?.recommendReason
            val openTimeLabel = findViewById<View>(R.id.point_foru_opentime_icon)
            ViewVisibilityUtils.setVisible(openTimeLabel)
        } else {
            val openTimeLabel = findViewById<View>(R.id.point_foru_opentime_icon)
            ViewVisibilityUtils.setInvisible(openTimeLabel)
            findViewById<TextView>(R.id.point_foru_reson).text = ""
        }

        if (StringUtils.isNotEmpty(item.address)) {
            val addressTv = findViewById<TextView>(R.id.point_foru_lcation)
            addressTv.text = item?.address
            val locationLabel = findViewById<View>(R.id.point_foru_location_icon)
            ViewVisibilityUtils.setVisible(locationLabel)
        } else {
            val locationLabel = findViewById<View>(R.id.point_foru_location_icon)
            ViewVisibilityUtils.setInvisible(locationLabel)
            findViewById<TextView>(R.id.point_foru_lcation).text = ""
        }

        val emptyGroup = findViewById<LinearLayout>(R.id.point_all_ask_group_empty)
        val askGroup = findViewById<LinearLayout>(R.id.point_all_ask_group)
        // The Q&A group starts visible with the empty placeholder gone; this is flipped at the end
        // if nothing was added.
        askGroup.removeAllViews()
        ViewVisibilityUtils.setGone(emptyGroup)
        ViewVisibilityUtils.setVisible(askGroup)

        var hasQAData = false;
        // Cleared up front, so without a non-empty answer from the lookup below the opening-time
        // field stays empty instead of showing an earlier point's value.
        findViewById<TextView>(R.id.point_foru_opentime)?.text = ""
        item?.operationPointQaList?.let { qaList ->
            val openTimeItem =
                OperationPointQaItem.getQuestionType(
                    2,
                    qaList
                )
            if (openTimeItem != null && StringUtils.isNotEmpty(openTimeItem.answer)) {
                val openTimeTv = findViewById<TextView>(R.id.point_foru_opentime)
                openTimeTv?.text = openTimeItem.answer
            }
            val askGroupView = findViewById<LinearLayout>(R.id.point_all_ask_group)
            qaList.forEachIndexed { index, qaItem ->
                val qaView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.rover_oper_ask_item_layout, askGroupView, false)
                qaView.findViewById<TextView>(R.id.rover_point_ask_text).text = qaItem.question
                qaView.findViewById<TextView>(R.id.rover_point_answer_text).text = qaItem.answer
                // The cast holds because inflating with askGroupView as parent, without attaching,
                // yields LinearLayout params; the first item gets a 13dp top margin, the rest
                // 26dp, and the last a 13dp bottom, so a single item gets 13dp on both sides.
                val layoutParams = qaView.layoutParams as LinearLayout.LayoutParams
                if (index == 0) {
                    layoutParams.topMargin = DimensionUtils.dp2px(13)
                } else {
                    layoutParams.topMargin = DimensionUtils.dp2px(26)
                }
                if (index == qaList.size - 1) {
                    layoutParams.bottomMargin = DimensionUtils.dp2px(13)
                }
                askGroupView.addView(qaView)
                // hasQAData turns true only on the last item, so an empty list leaves it false and
                // shows the placeholder; return@forEachIndexed only ends this iteration.
                if (index == qaList.size - 1) {
                    hasQAData = true;
                    return@forEachIndexed
                }
            }
        }
        if (!hasQAData) {
            val emptyGroup = findViewById<LinearLayout>(R.id.point_all_ask_group_empty)
            val askGroup = findViewById<LinearLayout>(R.id.point_all_ask_group)
            ViewVisibilityUtils.setVisible(emptyGroup)
            ViewVisibilityUtils.setGone(askGroup)
        }

    }

    /**
     * Returns the same instance the last initPointDetailView call filled, not a copy.
     */
    fun getLabelMap(): HashMap<String, String> = labelMap
}
