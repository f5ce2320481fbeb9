/*
 * Renders each PayTypeBean sub-channel as a row with a title (plus phone number when present),
 * remote icon and sub-icon, a radio check image, an optional prompt tag and an indented divider.
 * Selection lives in curPosition. convertItem sets it from whichever item is checked as rows bind,
 * and the handler installed by setOnChannelSelectListener moves it when a different row is tapped.
 * The optional composeBalanceChannel is read only to choose between the compose-pay and the normal
 * prompt text and link.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.DialogHelper
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.DimenUtils
import com.cytavel.allpay.utils.PayChannelUtils

class SubChannelListAdapter constructor(data: MutableList<PayTypeBean>, private val composeBalanceChannel: PayTypeBean? = null) :
        BaseQuickAdapter<PayTypeBean, BaseViewHolder>(R.layout.pay_view_hello_pay_sub_item_view, data) {
    // 当前选中项位置，-1 表示未选中
    private var curPosition = -1

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        convertItem(helper, item)
    }

    /**
     * Each call resets every view it touches, including visibility, so a recycled row keeps
     * nothing from the item it showed before.
     */
    protected fun convertItem(helper: BaseViewHolder, item: PayTypeBean) {
        val mTitle = helper.getView<TextView>(R.id.paySubItemTitleTv)
        val checkIv = helper.getView<ImageView>(R.id.paySubItemCheckIv)
        val channel = PayChannelUtils.getChannelName(item.payChannel)
        val icon = helper.getView<ImageView>(R.id.paySubItemIconIv)
        val line = helper.getView<View>(R.id.divider_line)
        checkIv.visibility = View.VISIBLE
        // A channel named Card with phone number 1234 is titled "Card(1234)". Without a phone
        // number the title is just "Card".
        mTitle.text = if (!item.phoneNum.isNullOrEmpty()) "$channel(${item.phoneNum})" else channel

        val iconUrl = item.icon
        if (iconUrl.isNullOrBlank()) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            AllPayHolder.get()?.imageLoader?.displayImage(mContext, iconUrl, icon)
        }

        checkIv.setImageResource(if (item.isCheck) {
            R.drawable.icon_radio_select
        } else {
            R.drawable.icon_radio_default

        })
        val subIconView = helper.getView<ImageView>(R.id.paySubItemSubIconIv)
        // indexOf returns the first element equal to item, and that index is the one the click
        // handler later unchecks when another row is chosen.
        if (item.isCheck) {
            setSelectedPosition(data.indexOf(item))
        }

        val url = item.subIconUrl
        if (!url.isNullOrBlank()) {
            // If the image loader throws, the sub-icon is hidden rather than left empty but
            // visible.
            try {
                AllPayHolder.get()?.imageLoader?.displayImage(mContext, url, subIconView)
                subIconView.visibility = View.VISIBLE
            } catch (e: Exception) {
                subIconView.visibility = View.GONE
            }
        } else {
            subIconView.visibility = View.GONE
        }

        val headOnLayer = helper.getView<View>(R.id.paySubItemPromptTagLayer)
        val headOnText = helper.getView<TextView>(R.id.paySubItemDescTv)
        val headOnIcon = helper.getView<ImageView>(R.id.paySubItemPromptTagLinkIv)
        bindPromptTag(item, headOnText, headOnIcon, headOnLayer)
        val layoutParams = line.layoutParams as? LinearLayout.LayoutParams
        // The first row's divider starts 12dp from the left and every later row's starts 48dp, so
        // only the top divider runs nearly full width.
        if (!data.isNullOrEmpty() && data.indexOf(item) == 0) {
            layoutParams?.leftMargin = DimenUtils.dpToPx(line.context, 12f)
        } else {
            layoutParams?.leftMargin = DimenUtils.dpToPx(line.context, 48f)
        }
    }

    fun setSelectedPosition(position: Int) {
        this.curPosition = position
    }

    private fun bindPromptTag(bean: PayTypeBean, headOnTv: TextView, headOnIcon: ImageView, headOnLayer: View) {
        // When the context is not an Activity, the method returns before touching the prompt
        // views, so they keep their current visibility.
        val activity = mContext as? Activity ?: return
        // 支持组合支付且余额组合已勾选时，展示组合支付的提示
        val showCompose = if (bean.isSupportComposePay()) composeBalanceChannel?.composeIvSelected
                ?: false else false
        // The compose texts are used only when the bean supports compose pay and
        // composeBalanceChannel exists with composeIvSelected true. A missing
        // composeBalanceChannel falls back to promptTag and promptTagUrl.
        val title = if (showCompose) bean.composePromptTag else bean.promptTag
        val url = if (showCompose) bean.composePromptTagUrl else bean.promptTagUrl
        if (title.isNullOrEmpty()) {
            headOnLayer.visibility = View.GONE
            headOnTv.visibility = View.GONE
            headOnIcon.visibility = View.GONE
            return
        }
        headOnLayer.visibility = View.VISIBLE
        headOnTv.visibility = View.VISIBLE
        headOnTv.text = title
        // The safe-call chain yields null when the holder, provider or checker is absent, and that
        // is not true, so the link icon and click listener appear only when a URL exists and the
        // checker explicitly returns true.
        if (url.isNullOrEmpty() || AllPayHolder.get()?.dialogProvider?.getSignChecker()?.isSignEnabled(activity) != true) {
            headOnIcon.visibility = View.GONE
            headOnLayer.setOnClickListener(null)
        } else {
            headOnIcon.visibility = View.VISIBLE
            headOnIcon.setColorFilter(ContextCompat.getColor(activity, R.color.pay_base_color_f41717), PorterDuff.Mode.SRC_IN)
            headOnLayer.setOnClickListener {
                // The web dialog's height is 60% of the screen height: a 2000px screen gives
                // 1200px.
                DialogHelper.showWebDialog(activity, url, null, (0.6 * DimenUtils.getScreenHeight(activity)).toInt(), -1.0f, null)
            }
        }
    }

    /**
     * The handler reacts only to taps on a row other than the current one. It checks and redraws
     * the new row, unchecks and redraws the previous row if one exists, then stores the new
     * position before calling listener.
     */
    fun setOnChannelSelectListener(listener: (SubChannelListAdapter, Int) -> Unit) {
        setOnItemClickListener { adapter, _, position ->
            val mAdapter = adapter as SubChannelListAdapter
            if (curPosition != position) {
                mAdapter.data[position].isCheck = true
                mAdapter.notifyItemChanged(position)
                if (mAdapter.curPosition != -1) {
                    mAdapter.data[mAdapter.curPosition].isCheck = false
                    mAdapter.notifyItemChanged(mAdapter.curPosition)
                }
                curPosition = position
                listener(mAdapter, position)
            }
        }
    }
}
