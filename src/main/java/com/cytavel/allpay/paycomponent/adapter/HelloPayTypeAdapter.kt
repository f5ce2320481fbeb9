/*
 * Binds each payment channel row in a multi-item RecyclerView: it sets the title, icon, dimming,
 * radio button, tip text, prompt tag and optional nested lists. convert passes every item to
 * bindPayType. That method first branches on whether the row is a balance channel, then may attach
 * a horizontal instalment list (HuabeiListAdapter) and a vertical sub-channel list
 * (SubChannelListAdapter). Clicks in those lists are reported through onHuabeiClick or
 * onSubChannelClick with the row's index in the data. The shared composeBalanceChannel's selection
 * decides which prompt tag and link a supporting row uses.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.DialogHelper
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.DimenUtils
import com.cytavel.allpay.utils.PayChannelUtils

/**
 * 支持显示自定义icon和通道icon下方子图标.
 * 支持显示二级通道
 */
class HelloPayTypeAdapter(
    payMoney: String,
    data: MutableList<PayTypeBean>,
    private val viewType: Int = ITEM_TYPE_PAY,
    private val composeBalanceChannel: PayTypeBean? = null
) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(data) {
    /**
     * Amount handed to isBalanceEnough for every balance row; it is filled from the constructor
     * argument in init.
     */
    private var payMoney: String = ""

    /**
     * Receives the parent row's index in the data after a sub-channel is selected, just before
     * that row is redrawn.
     */
    var onSubChannelClick: ((position: Int) -> Unit)? = null

    /**
     * Receives the parent row's index after an instalment option is selected and the instalment
     * list is refreshed.
     */
    var onHuabeiClick: ((position: Int) -> Unit)? = null

    // 组合余额选择回调
    var onComposeChange: ((isClick: Boolean, composeBalance: PayTypeBean) -> Unit)? = null

    /**
     * Only PAY_TYPE_ITEM is mapped to a layout here, so every row is inflated from the same item
     * view.
     */
    init {
        this.payMoney = payMoney
        addItemType(
            PayTypeBean.PAY_TYPE_ITEM,
            R.layout.pay_view_hello_pay_item_view
        )
    }

    /**
     * Every item is bound the same way, whatever its type.
     */
    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        bindPayType(helper, item)
    }

    protected fun bindPayType(
        helper: BaseViewHolder,
        allPayChannelBean: PayTypeBean?
    ) {
        // A null item returns at once, so the recycled row's views keep whatever they showed
        // before.
        val availableChannel = allPayChannelBean ?: return
        val payChannelNameTv = helper.getView<TextView>(R.id.pay_item_title_tv)
        val checkIv = helper.getView<ImageView>(R.id.check_iv)
        val channelCode = availableChannel.channelCode
        val payChannelName = PayChannelUtils.getChannelName(availableChannel.payChannel)
        val huabeiListRecyclerView = helper.getView<RecyclerView>(R.id.huabei_recyclerview)
        val payIcon = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val promptTagLayer = helper.getView<View>(R.id.prompt_tag_layer)
        val promptHintsTv = helper.getView<TextView>(R.id.pay_item_desc_tv)
        val promptLinkTv = helper.getView<ImageView>(R.id.prompt_tag_link_iv)
        val payTipsTv = helper.getView<TextView>(R.id.pay_tips_tv)
        val dividerLine = helper.getView<View>(R.id.divider_line)


        // Set by the balance branch below, then forced off when an instalment or sub-channel list
        // is shown, so the radio button appears only on rows selected directly.
        var shouldShowRadioButtonAndDesc: Boolean

        // ALL_BALANCE_PAY enters this branch even when isBalanceChannel is false, and the next
        // check keeps it from ever being dimmed.
        if (availableChannel.isBalanceChannel() || channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // A null or blank balance is shown as "0", so the balance text always has a value.
            val balance = if (availableChannel.accountBalance == null || availableChannel.accountBalance?.isBlank() == true) {
                "0"
            } else {
                availableChannel.accountBalance
            }
            // For example, a balance row whose isBalanceEnough(payMoney) is false gets the "not
            // enough" title, half alpha and no radio button.
            if (!availableChannel.isBalanceEnough(payMoney) && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                payChannelNameTv.text = payChannelName + mContext.getString(
                    R.string.pay_dialog_account_balance_not_enough,
                    balance
                )
                // Alpha is set in every branch because row views are recycled, and a dimmed row
                // would otherwise pass its alpha on to the next item.
                helper.itemView.alpha = 0.5f
                // When balanceEnough is null, a fixed disabled icon is used in place of the bean's
                // own icon.
                if (availableChannel.balanceEnough == null) {
                    loadIcon(UNABLE_ICON_URL, payIcon)
                } else {
                    // A bean with no icon hides the icon view, as in the other two branches.
                    loadIcon(availableChannel.icon, payIcon)
                }
                shouldShowRadioButtonAndDesc = false
            } else {
                payChannelNameTv.text =
                    payChannelName + mContext.getString(R.string.pay_dialog_account_balance_enough, balance)
                helper.itemView.alpha = 1.0f
                loadIcon(availableChannel.icon, payIcon)
                shouldShowRadioButtonAndDesc = true
            }
        } else {
            // Non-balance rows append the phone number in parentheses, so the name "Card" with
            // phone "1234" shows "Card(1234)".
            payChannelNameTv.text = if (!availableChannel.phoneNum.isNullOrEmpty()) {
                "$payChannelName(${availableChannel.phoneNum})"
            } else {
                payChannelName
            }
            helper.itemView.alpha = 1.0f
            loadIcon(availableChannel.icon, payIcon)
            shouldShowRadioButtonAndDesc = true
        }
        helper.getView<TextView>(R.id.ali_recommend_tv).visibility =
            if (availableChannel.isRecommendChannel()) View.VISIBLE else View.GONE
        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        val subIconUrl = availableChannel.subIconUrl
        // loadIcon makes the sub icon visible again when there is a URL, so a recycled hidden view
        // is restored.
        if (subIconUrl.isNullOrBlank().not()) {
            loadIcon(subIconUrl, subIconIv)
        } else {
            // 没图不占位置
            subIconIv.visibility = View.GONE
        }
        // The tip text depends only on the bean, not on the branches above.
        bindFqTips(availableChannel, payTipsTv)

        if (!availableChannel.fqInfos.isNullOrEmpty()) {
            // 展示花呗列表
            huabeiListRecyclerView.visibility = View.VISIBLE
            // A new adapter is built on each bind over the bean's own fqInfos list, so selection
            // flags written by selectHuabei stay on the bean across rebinds.
            val huaBeiListAdapter = HuabeiListAdapter(mContext, availableChannel.fqInfos!!)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            huabeiListRecyclerView.layoutManager = layoutManager
            huabeiListRecyclerView.adapter = huaBeiListAdapter
            huaBeiListAdapter.setOnItemClickListener { adapter, view, position -> onHuabeiItemClick(availableChannel, adapter, view, position) }
            shouldShowRadioButtonAndDesc = false
        } else {
            huabeiListRecyclerView.visibility = View.GONE
        }

        // 展示二级选项
        val dcepRecyclerView = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreChannelIv = helper.getView<ImageView>(R.id.moreSubChannelIv)
        // Sub-channels are shown only when hasSubChannel is exactly "Y" and the list is non-empty.
        if (!availableChannel.hasSubChannel.isNullOrEmpty() && availableChannel.hasSubChannel == "Y" && !availableChannel.subChannelList.isNullOrEmpty()) {
            moreChannelIv.visibility = View.VISIBLE
            // toMutableList builds a new list around the same sub-channel objects, so their
            // isCheck flags are shared with the bean.
            val subChannelAdapter = SubChannelListAdapter(availableChannel.subChannelList!!.toMutableList(), composeBalanceChannel)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            dcepRecyclerView.layoutManager = layoutManager
            dcepRecyclerView.adapter = subChannelAdapter
            // Collapsed rows show a down arrow. Expanded rows with nothing checked show an up
            // arrow. Expanded rows with a checked sub-channel hide the arrow.
            dcepRecyclerView.visibility = if (availableChannel.isSubChannelShow) View.VISIBLE else View.GONE
            if (availableChannel.isSubChannelShow) {
                if (this.hasCheckedSubChannel(availableChannel)) {
                    moreChannelIv.visibility = View.GONE
                } else {
                    moreChannelIv.visibility = View.VISIBLE
                    moreChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                }
            } else {
                moreChannelIv.visibility = View.VISIBLE
                moreChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
            }
            // The row index is looked up with indexOf when the click happens, and
            // notifyItemChanged rebinds the row so the arrow and tips are recomputed.
            subChannelAdapter.setOnChannelSelectListener { _, _ ->
                onSubChannelClick?.invoke(getData().indexOf(availableChannel))
                notifyItemChanged(getData().indexOf(availableChannel))
            }
            shouldShowRadioButtonAndDesc = false
        } else {
            moreChannelIv.visibility = View.GONE
            dcepRecyclerView.visibility = View.GONE
        }
        // The radio image is set even when hidden, so a later bind that shows it starts from the
        // current isCheck.
        checkIv.visibility = if (shouldShowRadioButtonAndDesc) View.VISIBLE else View.GONE
        checkIv.setImageResource(if (availableChannel.isCheck) R.drawable.icon_radio_select else R.drawable.icon_radio_default)
        bindPromptTag(availableChannel, promptHintsTv, promptLinkTv, promptTagLayer)
        // indexOf matches by equals, so any row equal to the first item also loses its divider.
        if (!data.isNullOrEmpty() && data.indexOf(availableChannel) == 0) {
            dividerLine.visibility = View.GONE
        } else {
            dividerLine.visibility = View.VISIBLE
        }
    }

    /**
     * 是否存在选中的子通道
     */
    private fun hasCheckedSubChannel(bean: PayTypeBean?): Boolean {
        // Returns true when at least one sub-channel has isCheck set; a null bean or an empty list
        // gives false.
        if (bean?.subChannelList.isNullOrEmpty()) return false
        return bean.subChannelList?.any { it.isCheck } ?: false
    }

    private fun onHuabeiItemClick(availableChannel: PayTypeBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // This listener is attached only to a HuabeiListAdapter in bindPayType, so the cast holds.
        val huabeiListAdapter = adapter as HuabeiListAdapter
        selectHuabei(position, huabeiListAdapter.data)
        // The whole list is redrawn because selecting one option also clears the one selected
        // before.
        huabeiListAdapter.notifyDataSetChanged()
        onHuabeiClick?.invoke(data.indexOf(availableChannel))
    }

    /**
     * Leaves exactly the clicked option selected: with three options and position 1 the flags
     * become false, true, false, and a position out of range clears them all.
     */
    private fun selectHuabei(position: Int, data: List<HuaBeiInfoBean>) {
        for (i in data.indices) {
            data[i].selected = i == position
        }
    }

    /**
     * The instalment tip takes precedence; the sub-channel tip shows only while the sub-channel
     * list is expanded.
     */
    private fun bindFqTips(availableChannel: PayTypeBean?, promptTipsTv: TextView) {
        if (!availableChannel?.fqInfos.isNullOrEmpty()) {
            promptTipsTv.visibility = View.VISIBLE
            promptTipsTv.text = mContext.getString(R.string.pay_item_fq_tips)
            return
        }

        if ("Y" == availableChannel?.hasSubChannel && !availableChannel.subChannelList.isNullOrEmpty() && availableChannel.isSubChannelShow) {
            promptTipsTv.visibility = View.VISIBLE
            promptTipsTv.text = mContext.getString(R.string.pay_item_sub_channel_tips)
            return
        }
        promptTipsTv.visibility = View.GONE
    }

    /**
     * A row that supports compose pay takes its compose tag and URL while composeBalanceChannel
     * has composeIvSelected true; otherwise it uses its plain tag and URL.
     */
    private fun bindPromptTag(
        bean: PayTypeBean,
        tagTextView: TextView,
        linkImageView: ImageView,
        linkImageParentLayer: View
    ) {
        // Without an Activity context the tag views are left untouched, since the link dialog
        // needs an Activity.
        val activity = mContext as? Activity ?: return
        val promptTag: String? = if (bean.isSupportComposePay() && composeBalanceChannel?.composeIvSelected == true) { // 当组合余额打开时，按是否选中组合余额决定标签展示
            bean.composePromptTag
        } else {
            bean.promptTag
        }
        val url: String? = if (bean.isSupportComposePay() && composeBalanceChannel?.composeIvSelected == true) { // 当组合余额打开时，按是否选中组合余额决定link的跳转的地址
            bean.composePromptTagUrl
        } else {
            bean.promptTagUrl
        }
        if (promptTag.isNullOrEmpty()) {
            linkImageParentLayer.visibility = View.GONE
            tagTextView.visibility = View.GONE
            linkImageView.visibility = View.GONE
        } else {
            linkImageParentLayer.visibility = View.VISIBLE
            tagTextView.visibility = View.VISIBLE
            tagTextView.text = promptTag
            // This fires with true on every bind that shows a tag, so listeners see repeated calls
            // as rows are redrawn.
            onComposeChange?.invoke(true, bean)
            if (!url.isNullOrEmpty()) {
                // If the holder, provider or config is missing, the comparison with true yields
                // false and the link stays hidden.
                val isDialogUIEnabled = AllPayHolder.get()?.dialogProvider?.getExperimentConfig()?.isSignEnabled(activity) == true
                if (isDialogUIEnabled) {
                    linkImageView.visibility = View.VISIBLE
                    linkImageView.setColorFilter(
                        ContextCompat.getColor(activity, R.color.pay_base_color_f41717),
                        PorterDuff.Mode.SRC_IN
                    )
                    // 组合余额 标签带跳转
                    linkImageParentLayer.setOnClickListener {
                        onPromptTagClick(activity, url, this, bean, it)
                    }
                } else {
                    linkImageView.visibility = View.GONE
                    // The listener is cleared because a recycled view may still hold the click
                    // handler of a previous row.
                    linkImageParentLayer.setOnClickListener(null)
                }
            } else {
                linkImageView.visibility = View.GONE
                linkImageParentLayer.setOnClickListener(null)
            }
        }
    }

    /**
     * Hides the view when the activity is finishing or destroyed, when the URL is empty, or when
     * the loader throws; if the holder or loader is missing, the view stays visible with no image
     * loaded.
     */
    private fun loadIcon(url: String?, imageView: ImageView) {
        val activity = mContext as? Activity
        if (activity != null && (activity.isDestroyed || activity.isFinishing)) {
            imageView.visibility = View.GONE
            return
        }
        if (url.isNullOrEmpty()) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        try {
            AllPayHolder.get()?.imageLoader?.displayImage(mContext, url, imageView)
        } catch (e: Exception) {
            e.printStackTrace()
            imageView.visibility = View.GONE
        }
    }

    companion object {
        const val ITEM_TYPE_PAY: Int = 1

        const val ITEM_TYPE_SUB: Int = 2

        private const val UNABLE_ICON_URL =
            "https://cdn.example/channel_003_unable.png"

        /**
         * Opens the link in a web dialog 0.6 of the screen width wide, e.g. 1080 px gives 648,
         * then reports false with the item to onComposeChange.
         */
        private fun onPromptTagClick(activity: Activity, url: String, owner: HelloPayTypeAdapter, item: PayTypeBean, view: View) {
            DialogHelper.showWebDialog(
                activity,
                url,
                null,
                (DimenUtils.getScreenWidth(activity) * 0.6)
                    .toInt(),
                -1.0f,
                null
            )
            owner.onComposeChange?.invoke(false, item)
        }
    }
}
