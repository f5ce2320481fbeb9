/*
 * Builds a payment sheet that shows the price, titles, the list of payment channels, a
 * combined-payment row and an optional agreement-signing area above or beside the pay button. The
 * host sets an adapter with setListAdapter and then calls load, which attaches that adapter to the
 * list. Each later click handler reads the adapter's data and picks the entry whose isCheck flag
 * is set, so that data is the shared selection state. setSignLayer switches between three bottom
 * layouts. Each layout changes the pay button's look, the bottom padding, and whether the stored
 * discount tip is shown.
 */
package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hello.rover.R
import com.cytavel.allpay.base.ext.getSignStyle
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.query.NewStyleChecker
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.DimenUtils
import com.cytavel.allpay.utils.SpannableString.spannable
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.TypefaceUtils
import com.cytavel.ui.widget.HMUIToast

/**
 * The layout is inflated in init, and every view is looked up by id on each use rather than
 * cached. payProjectGuid is read only once, in init, to choose the placement of the sign layer.
 */
class StandardCashierView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0, payProjectGuid: String?
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the last text passed to setPayBtnDiscountText, so that updatePayBtnStyle can apply it
     * again whenever the sign layout changes.
     */
    private var payButtonTipText: String? = null
    /**
     * Set to true by the double-button sign style, false by the single-button style, and null when
     * the sign area is hidden.
     */
    private var isNewSignLayout: Boolean? = null

    //免密支付(当前协议显示层)
    private var btnSignAllLayer: View? = null
    /**
     * Decided once in init. When true, the sign layer is appended below the pay button and the
     * double style uses DOUBLE_PAY_TOP padding. Otherwise the layer is inserted before pay_layer
     * and DOUBLE_SIGN_TOP padding is used.
     */
    private var isNewDoubleBtnDetailStyle: Boolean? = null

    /**
     * Holds the adapter passed to setListAdapter. Every click handler returns without acting while
     * it is null.
     */
    private var mAdapter: HelloPayTypeAdapter? = null

    /**
     * Called once, when the "more channels" footer is tapped, with the adapter and the footer's
     * current text. The footer has already been removed from the adapter by then.
     */
    var onMorePayChannelViewClickListener: ((adapter: HelloPayTypeAdapter, moreTxt: String) -> Unit)? =
            null

    //关闭按钮或背景点击
    var onCancelListener: (() -> Unit)? = null

    //组合支付支付开关点击
    var composePaySwitchListener: ((adapter: HelloPayTypeAdapter, isSwitchOn: Boolean) -> Unit)? =
            null

    /**
     * The steps run in a fixed order: inflate, then the click wiring, then list setup.
     * isNewDoubleBtnDetailStyle must be assigned before initNewSignLayer, because that method
     * reads it to place the sign layer.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pay_view_hellopay_dialog, this)

        //阻止Item点击穿透到底部
        findViewById<RelativeLayout>(R.id.contentLt).setOnClickListener {

        }

        // The button area consumes its own clicks in the same way, so that a tap on its empty
        // space does not reach rootLayer and close the sheet.
        findViewById<LinearLayout>(R.id.bottomBtnRl).setOnClickListener {
        }

        // A tap on the background outside the content closes the sheet through the same callback
        // as the close icon.
        findViewById<RelativeLayout>(R.id.rootLayer).setOnClickListener {
            onCancelListener?.invoke()
        }

        findViewById<ImageView>(R.id.pay_close_iv).setOnClickListener {
            onCancelListener?.invoke()
        }

        // Flips switchStates on the currently checked top-level channel and redraws the switch
        // icon. The tap is ignored when no channel is checked.
        findViewById<RelativeLayout>(R.id.auth_layout).setOnClickListener {
            val curSelectChannel = mAdapter?.data?.firstOrNull { it.isCheck } ?: return@setOnClickListener
            val switchStatus = !curSelectChannel.switchStates
            setSwitchState(switchStatus)
        }

        // If the custom font cannot be loaded, the throwable is swallowed and the price keeps its
        // default typeface.
        try {
            val typefaces = TypefaceUtils.getTypeface(context, TypefacesType.DIN_ALTERNATE)
            findViewById<TextView>(R.id.payPriceTv).typeface = typefaces
        } catch (t: Throwable) {
        }

        initRvAdapter()

        // This must be decided before initNewSignLayer runs, because it chooses where the sign
        // layer is added.
        isNewDoubleBtnDetailStyle = NewStyleChecker.isNewDoubleBtnDetailStyle(context, payProjectGuid)
        initNewSignLayer()
    }

    /**
     * Creates the sign layer once per view. Example of the insertion index: for children [tip,
     * pay_layer, spacer], childCount is 3, so indexes 0..1 are scanned and pay_layer is found at
     * 1. newIndex is then 0, and the layer goes in front of pay_layer. If pay_layer is not found,
     * index stays -1 and is clamped to 0.
     */
    private fun initNewSignLayer() {
        btnSignAllLayer = LayoutInflater.from(context).inflate(R.layout.pay_view_new_sign_layer, null)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        if (isNewDoubleBtnDetailStyle == true) {
            layoutParams.topMargin = DimenUtils.dpToPx(context, 3.0F)
            findViewById<LinearLayout>(R.id.bottomBtnRl).addView(btnSignAllLayer, layoutParams)
        } else {
            //pay_layer 位置-1
            var index = -1
            // Only the first childCount-1 children are scanned, and the scan runs only when there
            // are at least two children.
            val childCount = findViewById<LinearLayout>(R.id.bottomBtnRl).childCount
            if (childCount > 0) {
                //计数第一个必须占位的View
                val count = childCount - 1
                if (count > 0) {
                    for (i in 0 until count) {
                        val childView = findViewById<LinearLayout>(R.id.bottomBtnRl).getChildAt(i)
                        val curChildPayLayerView = findViewById<View>(R.id.pay_layer)
                        if (curChildPayLayerView == childView) {
                            index = i
                            break
                        }
                    }
                }
            }
            // Index 0 is used whenever pay_layer sits at position 0 or 1, or was not found.
            val newIndex = index - 1
            if (newIndex >= 0) {
                index = newIndex
            } else {
                index = 0
            }
            layoutParams.bottomMargin = DimenUtils.dpToPx(context, 8.0F)
            findViewById<LinearLayout>(R.id.bottomBtnRl).addView(btnSignAllLayer, index, layoutParams)
        }
    }

    /**
     * The list has no item animations and no nested scrolling of its own. The adapter is attached
     * later, in load.
     */
    private fun initRvAdapter() {
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(context)
        (findViewById<RecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.mRv).itemAnimator = null
        findViewById<RecyclerView>(R.id.mRv).isNestedScrollingEnabled = false
    }

    /**
     * When both texts are empty, the title block is hidden and the order-info layer gets no top
     * margin. Otherwise a -18dp margin pulls that layer up under the title. The margin is only
     * changed when the layer's params are RelativeLayout params.
     */
    fun setTitle(title: String?, subTitle: String?) {
        val layoutParams = findViewById<LinearLayout>(R.id.order_info_and_channel_layer).layoutParams
        val relativeLayoutParams = layoutParams as? RelativeLayout.LayoutParams
        if (title.isNullOrEmpty() && subTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llTitleContainer).visibility = View.GONE
            relativeLayoutParams?.topMargin = 0
            return
        }
        relativeLayoutParams?.topMargin = DimenUtils.dpToPx(context, -18F)
        findViewById<LinearLayout>(R.id.llTitleContainer).visibility = View.VISIBLE

        // Title and subtitle are hidden independently, so one of them can show while the other is
        // gone.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTitle).text = title
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        }

        if (subTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvSubTitle).text = subTitle
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
        }
    }

    fun setPayPrice(payPrice: String?) {
        findViewById<TextView>(R.id.payPriceTv).text = payPrice
    }

    /**
     * Handles pay-button taps. If the checked top-level channel has no sub-channels, that channel
     * is submitted. Otherwise the first channel that has any sub-channels is taken, whether or not
     * it is checked, and its checked sub-channel is submitted. If no such pair exists, nothing is
     * sent.
     */
    fun setOnPayBtnClickListener(onPaySubmitListener: ((channelBean: PayTypeBean) -> Unit)? = null) {
        findViewById<View>(R.id.pay_layer)
                .setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {
                        if (mAdapter == null) return
                        if (onPaySubmitListener == null) return
                        if (mAdapter?.data.isNullOrEmpty()) return
                        val curSelectChannel = mAdapter?.data?.firstOrNull { it.isCheck }
                        if (curSelectChannel != null) {
                            if (curSelectChannel.subChannelList.isNullOrEmpty()) {
                                onPaySubmitListener.invoke(curSelectChannel)
                                return
                            }
                        }
                        // This is reached when the checked channel has sub-channels, or when no
                        // top-level channel is checked.
                        val curSelectChild = mAdapter?.data?.firstOrNull {
                            !it.subChannelList.isNullOrEmpty()
                        } ?: return
                        val selectSubChannel = curSelectChild.subChannelList?.firstOrNull() { it.isCheck } ?: return
                        onPaySubmitListener.invoke(selectSubChannel)
                    }
                })
    }

    /**
     * Reports the checked top-level channel when the sign button is tapped. Sub-channels are not
     * looked at here, unlike in the pay button handler.
     */
    fun setOnSignBtnClickListener(onSignBtnListener: ((channelBean: PayTypeBean) -> Unit)? = null) {
        btnSignAllLayer?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                if (mAdapter == null) return
                if (onSignBtnListener == null) return
                if (mAdapter?.data.isNullOrEmpty()) return
                val curSelectChannel = mAdapter?.data?.firstOrNull { it.isCheck }
                if (curSelectChannel != null) {
                    onSignBtnListener.invoke(curSelectChannel)
                }
            }
        })
    }

    /**
     * Only stores the adapter. The list does not show it until load is called.
     */
    fun setListAdapter(adapter: HelloPayTypeAdapter) {
        mAdapter = adapter
    }

    /**
     * Adds a footer built by getMoreView to the adapter. A tap removes the footer first and then
     * reports its text, so the callback fires at most once per footer while the footer count is
     * above zero.
     */
    fun setMorePayChannelView(hasMoreDiscount: Boolean, text: String?, foldPromptTag: String?) {
        getMoreView(context, hasMoreDiscount, text, foldPromptTag)?.let { it ->
            mAdapter?.addFooterView(it)
            it.setOnClickListener(View.OnClickListener { view ->
                val adapter = mAdapter ?: return@OnClickListener
                if (adapter.footerLayoutCount > 0) {
                    adapter.removeFooterView(view)

                    onMorePayChannelViewClickListener?.invoke(adapter, view.findViewById<TextView>(R.id.pay_type_more_tv).text.toString())
                }
            })
        }
    }

    /**
     * A null composeChannel hides all three combined-payment layers. Otherwise the initial switch
     * state is read from composePaySwitchIv, which load sets, so load should run first. When the
     * selected channel does not support combined payment, composePaySwitch is cleared to null, and
     * a toast is shown only if the user made the choice.
     */
    fun setComposePayView(isChooseByUser: Boolean, currentSelectChannel: PayTypeBean?, composeChannel: PayTypeBean?) {
        if (composeChannel == null) {
            findViewById<RelativeLayout>(R.id.composeAllLayer).visibility = View.GONE
            findViewById<View>(R.id.composeChannelLayer).visibility = View.GONE
            findViewById<View>(R.id.composeDetailLayer).visibility = View.GONE
            return
        } else {
            findViewById<RelativeLayout>(R.id.composeAllLayer).visibility = View.VISIBLE
            findViewById<View>(R.id.composeChannelLayer).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.composePayTitleTv).text = composeChannel.payChannel
        if (composeChannel.composeText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.composePaySubTitleTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.composePaySubTitleTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePaySubTitleTv).text = composeChannel.composeText
        }

        val iconUrl = composeChannel.icon
        // A missing icon keeps its space as INVISIBLE, so the title does not shift.
        if (iconUrl.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.composePayIcon).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.composePayIcon).visibility = View.VISIBLE
            AllPayHolder.get()?.imageLoader?.displayImage(context, iconUrl, findViewById<ImageView>(R.id.composePayIcon))
        }

        if (currentSelectChannel == null || !currentSelectChannel.isSupportComposePay()) {
            findViewById<ImageView>(R.id.composePaySwitchIv).visibility = View.GONE
            findViewById<TextView>(R.id.composePayDescTv).visibility = View.VISIBLE
            findViewById<View>(R.id.composeDetailLayer).visibility = View.GONE
            if (isChooseByUser) {
                //不支持组合支付,解释说明
                HMUIToast.toast(context, context.getString(R.string.compose_pay_channel_not_support_toast))
            }
            composeChannel.composePaySwitch = null
        } else {
            findViewById<ImageView>(R.id.composePaySwitchIv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.composePayDescTv).visibility = View.GONE

            // Seeds the channel's flag from the switch as it is now, before any tap.
            composeChannel.composePaySwitch = findViewById<ImageView>(R.id.composePaySwitchIv).isSelected
            // Each tap flips the switch and copies the new value into both composePaySwitch and
            // composeIvSelected. It then rebuilds the detail text and notifies the listener, but
            // only when an adapter is set.
            findViewById<ImageView>(R.id.composePaySwitchIv).setOnClickListener {
                findViewById<ImageView>(R.id.composePaySwitchIv).isSelected = !findViewById<ImageView>(R.id.composePaySwitchIv).isSelected
                composeChannel.composePaySwitch = findViewById<ImageView>(R.id.composePaySwitchIv).isSelected
                composeChannel.composeIvSelected = findViewById<ImageView>(R.id.composePaySwitchIv).isSelected

                findViewById<View>(R.id.composeDetailLayer).visibility = View.VISIBLE
                setComposePayDetailLayer(composeChannel, currentSelectChannel)
                mAdapter?.let { adapter ->
                    composePaySwitchListener?.invoke(adapter, findViewById<ImageView>(R.id.composePaySwitchIv).isSelected)
                }
            }

            findViewById<View>(R.id.composeDetailLayer).visibility = View.VISIBLE
            setComposePayDetailLayer(composeChannel, currentSelectChannel)
        }
    }

    /**
     * Shows the original price through the RMB format string with a strike-through. Empty input
     * clears and hides it.
     */
    fun setPriceLine(text: String?) {
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.price_line_tv).text = ""
            findViewById<TextView>(R.id.price_line_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.price_line_tv).text = context.getString(R.string.all_pay_rmb_format, text)
            findViewById<TextView>(R.id.price_line_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.price_line_tv).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }

    /**
     * Empty or null text hides the discount label above the title. Any other text is shown
     * unchanged.
     */
    fun setTitleDiscountText(text: String?) {
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.youhui_title).text = ""
            findViewById<TextView>(R.id.youhui_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.youhui_title).text = text
            findViewById<TextView>(R.id.youhui_title).visibility = View.VISIBLE
        }
    }

    /**
     * The text is always stored first, even when it is not shown. While the double-button sign
     * layer is visible, the tag is always hidden, so updatePayBtnStyle can bring it back later
     * from the stored value.
     */
    fun setPayBtnDiscountText(text: String?) {
        this@StandardCashierView.payButtonTipText = text
        if (btnSignAllLayer?.visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.youhui_tag).text = ""
            findViewById<TextView>(R.id.youhui_tag).visibility = View.GONE
            return
        }
        if (text.isNullOrEmpty()) {
            findViewById<TextView>(R.id.youhui_tag).text = ""
            findViewById<TextView>(R.id.youhui_tag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.youhui_tag).text = this@StandardCashierView.payButtonTipText
            findViewById<TextView>(R.id.youhui_tag).visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing until setListAdapter has been called. The switch state set here is what
     * setComposePayView later reads as the initial combined-payment state.
     */
    fun load(composeChannel: PayTypeBean?, composeSwitch: Boolean) {
        if (mAdapter == null) return
        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
        //设置支付开关状态
        findViewById<ImageView>(R.id.composePaySwitchIv).isSelected = composeSwitch
        composeChannel?.composeIvSelected = composeSwitch
    }

    /**
     * getSignStyle decides the layout. A null channel, or any style other than SINGLE_BTN or
     * DOUBLE_BTN, hides the whole sign area.
     */
    fun setSignLayer(hasSigned: Boolean, payChannelItem: PayTypeBean?) {
        val signStyleType = payChannelItem?.getSignStyle(hasSigned)
        when (signStyleType) {
            SignStyleType.SINGLE_BTN -> {
                showSingleBtnStyle(payChannelItem)
            }
            SignStyleType.DOUBLE_BTN -> {
                showNewStyle(payChannelItem)
            }
            else -> {
                hideSignLayout()
            }
        }
    }

    /**
     * Goes back to the plain pay button. The sign layer becomes GONE before updatePayBtnStyle
     * runs, so the stored discount tag can show again.
     */
    fun hideSignLayout() {
        isNewSignLayout = null
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.GONE
        btnSignAllLayer?.visibility = View.GONE
        updatePayBtnStyle(doubleBtnStyle = false)
        updateBottomLayerPadding(viewStyle = ViewStyle.ONLY_PAY_BUTTON)
    }

    /**
     * The status text is shown only when AllPayHolder.get() returns a holder whose
     * isCheckoutEnabled is false. A missing holder counts as enabled and returns early.
     */
    fun setCashierStatus(status: String) {
        if (AllPayHolder.get()?.isCheckoutEnabled ?: true) {
            return
        }
        findViewById<TextView>(R.id.cashier_status_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.cashier_status_tv).text = status
    }

    /**
     * 修改签约区域展示
     */
    private fun showNewStyle(payTypeItem: PayTypeBean?) {

        // The sign layer is made visible before updatePayBtnStyle runs, so setPayBtnDiscountText
        // sees it and hides the discount tag.
        isNewSignLayout = true
        btnSignAllLayer?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.GONE
        updateSignBtnStyle(payTypeItem)
        updatePayBtnStyle(doubleBtnStyle = true)

        if (isNewDoubleBtnDetailStyle == true) {
            updateBottomLayerPadding(viewStyle = ViewStyle.DOUBLE_PAY_TOP)
        } else {
            updateBottomLayerPadding(viewStyle = ViewStyle.DOUBLE_SIGN_TOP)
        }
    }

    /**
     * 单按钮签约样式
     */
    private fun showSingleBtnStyle(payTypeItem: PayTypeBean?) {
        // In the single-button style, agreement text, guide tip, switch and logo all live inside
        // single_sign_layout. The separate sign layer is hidden.
        isNewSignLayout = false
        findViewById<ConstraintLayout>(R.id.single_sign_layout).visibility = View.VISIBLE
        btnSignAllLayer?.visibility = View.GONE

        updatePayBtnStyle(doubleBtnStyle = false)

        findViewById<TextView>(R.id.auth_tv).text = payTypeItem?.agreementText ?: ""

        val signGuideText = payTypeItem?.agreementGuideText
        if (!signGuideText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.single_sign_tip_tv).text = signGuideText
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.single_sign_tip_all_layout).visibility = View.GONE
        }

        // A null channel shows the switch as off. setSwitchState also writes this value back onto
        // the checked channel in the adapter.
        setSwitchState(payTypeItem?.switchStates ?: false)
        findViewById<ImageView?>(R.id.auth_logo)?.let {
            it.visibility = View.VISIBLE
            setSignIcon(payTypeItem, it)
        }
        updateBottomLayerPadding(viewStyle = ViewStyle.SINGLE_SIGN)
    }

    //修改当前支付按钮样式
    private fun updatePayBtnStyle(doubleBtnStyle: Boolean) {
        // The double style turns pay_layer into a secondary grey button with regular text, so the
        // sign button stands out. The single style keeps the solid blue button with white bold
        // text.
        findViewById<View>(R.id.pay_layer).setBackgroundResource(if (doubleBtnStyle) R.drawable.allpay_selector_e1e6eb_radius_8 else R.drawable.allpay_selector_0b82f1_bg)
        findViewById<TextView>(R.id.paySubmitTv).setTextColor(context.resources.getColor(if (doubleBtnStyle) R.color.color_5A6066 else R.color.color_W))
        findViewById<TextView>(R.id.paySubmitTv).text = context.getString(if (doubleBtnStyle) R.string.pay_dialog_direct_pay else R.string.pay_dialog_go_to_pay)
        findViewById<TextView>(R.id.paySubmitTv).typeface = if (doubleBtnStyle) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        // Applies the stored tip text again so that the tag matches the sign layer's visibility at
        // this moment.
        setPayBtnDiscountText(this@StandardCashierView.payButtonTipText)
    }

    /**
     * Starts from a default icon and the blue background. Only the wxpay-score case also changes
     * the background, to green. The CMB, CUQ/UPCQP and DY cases change only the icon, and DY uses
     * the channel's own icon when it has one.
     */
    private fun updateSignBtnStyle(payTypeItem: PayTypeBean?) {
        if (payTypeItem == null) {
            return
        }
        var signIcon: String = "https://assets.example/alipay_zhima_credit_white.png"
        var signBg = R.drawable.allpay_selector_0b82f1_bg
        if (payTypeItem.supportWxpayScore) {
            //微信签约图标
            signBg = R.drawable.allpay_selector_btn_green_radius_8
            signIcon = "https://assets.example/wxpay_score_white.png"
        } else if (payTypeItem.channelCode == PayTypeEnum.CMB_PAY.channelCode) {
            //招商银行图标
            signIcon = "https://assets.example/channel_007_white.png"
        } else if (payTypeItem.channelCode == PayTypeEnum.CUQ_PAY.channelCode
                || payTypeItem.channelCode == PayTypeEnum.UPCQP_PAY.channelCode) {
            //云闪付图标
            signIcon = "https://assets.example/unionpay_red.png"
        } else if (payTypeItem.channelCode == PayTypeEnum.DY_PAY.channelCode) {
            signIcon = payTypeItem.icon
                    ?: "https://assets.example/channel_2302_2.png"
        }

        findViewById<LinearLayout>(R.id.btn_sign_layer).setBackgroundResource(signBg)
        AllPayHolder.get()?.imageLoader?.displayImage(context, signIcon, findViewById<ImageView>(R.id.signIconIv))

        // The title, agreement description and guide text are each hidden on their own when empty.
        // The guide uses INVISIBLE so it keeps its space.
        if (!payTypeItem.signButtonTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signTitleTv).text = payTypeItem.signButtonTitle
            findViewById<TextView>(R.id.signTitleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.signTitleTv).visibility = View.GONE
        }

        if (!payTypeItem.agreementText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.signDescTv).text = payTypeItem.agreementText
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.signDescLl).visibility = View.GONE
        }

        val signGuideText = payTypeItem.agreementGuideText
        if (signGuideText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.sign_guide_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sign_guide_tv).text = signGuideText
        }
    }

    /**
     * Side padding is always 12dp and bottom padding is always 20dp. Top padding is 0 for
     * SINGLE_SIGN, 7dp for DOUBLE_SIGN_TOP, and 12dp for ONLY_PAY_BUTTON and DOUBLE_PAY_TOP.
     */
    private fun updateBottomLayerPadding(viewStyle: ViewStyle) {
        val mainMargins = DimenUtils.dpToPx(context, 12F)
        val microMargins = DimenUtils.dpToPx(context, 7F)
        val bottomMargins = DimenUtils.dpToPx(context, 20F)
        when (viewStyle) {
            ViewStyle.SINGLE_SIGN -> {
                findViewById<LinearLayout>(R.id.bottomBtnRl).setPadding(mainMargins, 0, mainMargins, bottomMargins)
            }
            ViewStyle.DOUBLE_SIGN_TOP -> {
                findViewById<LinearLayout>(R.id.bottomBtnRl).setPadding(mainMargins, microMargins, mainMargins, bottomMargins)
            }
            else -> {
                findViewById<LinearLayout>(R.id.bottomBtnRl).setPadding(mainMargins, mainMargins, mainMargins, bottomMargins)
            }
        }

    }

    /**
     * Builds the "more channels" footer. The text falls back to a default string when it is empty.
     * The red point follows hasMoreDiscount. The fold prompt tag shows only when it is non-empty
     * and the pay-score experiment is on.
     */
    private fun getMoreView(mContext: Context, hasMoreDiscount: Boolean, text: String?, foldPromptTag: String?): View? {
        val inflater = LayoutInflater.from(mContext)
        val itemView = inflater.inflate(R.layout.pay_view_hello_pay_more_item_view, null)
                ?: return null
        val moreTv = itemView.findViewById<TextView>(R.id.pay_type_more_tv)
        if (text.isNullOrEmpty()) {
            moreTv.text = mContext.getString(R.string.pay_type_defalut_more)
        } else {
            moreTv.text = text
        }
        val redPointIv = itemView.findViewById<ImageView>(R.id.pay_type_more_red_point_iv)
        val moreDiscountTv = itemView.findViewById<TextView>(R.id.moreDiscountTv)
        if (hasMoreDiscount) {
            redPointIv.visibility = View.VISIBLE
        } else {
            redPointIv.visibility = View.GONE
        }
        // Counts as off when the holder, dialog provider or experiment config is absent.
        val isPayScoreSwitchOn = AllPayHolder.get()?.dialogProvider?.experimentConfig?.isPayScoreEnabled(mContext) ?: false
        if (!foldPromptTag.isNullOrEmpty() && isPayScoreSwitchOn) {
            moreDiscountTv.text = foldPromptTag
            moreDiscountTv.visibility = View.VISIBLE
        } else {
            moreDiscountTv.text = ""
            moreDiscountTv.visibility = View.GONE
        }
        return itemView
    }

    /**
     * Uses the channel's icon unless wxpay score or CUQ_PAY supply a built-in one. An empty result
     * hides the logo instead of loading it.
     */
    private fun setSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        var iconUrl = item?.icon ?: ""
        if (item?.supportWxpayScore == true) {
            iconUrl = "https://assets.example/wxpay_score_icon.png"
        } else if (item?.channelCode == PayTypeEnum.CUQ_PAY.channelCode) {
            iconUrl = "https://assets.example/unionpay_red.png"
        }

        if (TextUtils.isEmpty(iconUrl) || context == null) {
            iconIv.visibility = GONE
        } else {
            AllPayHolder.get()?.imageLoader?.displayImage(context, iconUrl, iconIv)
        }
    }

    /**
     * Keeps the model and the icon in step. The checked channel's switchStates is updated first,
     * and then the open or closed drawable is chosen from the same value.
     */
    private fun setSwitchState(checkState: Boolean) {
        updateCurPayChannelSwitchState(checkState)

        val switchResourceId = if (checkState) R.drawable.auth_openstatus_btn else R.drawable.auth_closestatus_btn
        findViewById<ImageView>(R.id.switch_auth_logo).setImageResource(switchResourceId)
    }

    /**
     * Takes the first channel that is checked or has a checked sub-channel. If that channel has
     * sub-channels, it returns the checked sub-channel instead. For example, a checked parent
     * whose sub-channels are all unchecked yields null.
     */
    private fun getCurrentSelectedChannel(): PayTypeBean? {
        var selectChannel = mAdapter?.data?.firstOrNull { it.isCheck || it.subChannelList?.any { it.isCheck } ?: false }
        if (selectChannel != null && !selectChannel.subChannelList.isNullOrEmpty()) {
            selectChannel = selectChannel.subChannelList?.firstOrNull { it.isCheck }
        }
        return selectChannel
    }

    /**
     * Changes only the first checked top-level channel. If none is checked, it does nothing.
     */
    private fun updateCurPayChannelSwitchState(isSwitchOn: Boolean) {
        mAdapter?.data?.firstOrNull { it.isCheck }?.run {
            switchStates = isSwitchOn
            return
        }
    }

    /**
     * Builds the detail line from the two channels. For example, with the switch on, a balance
     * part of 5.00 and a remainder of 15.00, the line reads "<balance>抵扣 ¥5.00，<origin>支付 ¥15.00".
     * With the switch off, the full amount is taken from currentSelectChannel.realAmount instead
     * of composeRealAmount.
     */
    private fun setComposePayDetailLayer(balanceComposeChannel: PayTypeBean, currentSelectChannel: PayTypeBean) {
        val balancePayChannelName = balanceComposeChannel.payChannel ?: ""
        val originPayChannelName = currentSelectChannel.payChannel ?: ""

        val originPayRealAmount = currentSelectChannel.composeRealAmount ?: ""
        val amount = currentSelectChannel.realAmount ?: ""

        val detailSpannableString = "${balancePayChannelName}抵扣".spannable()
        // Only an explicit true counts as on. A false or null switch leads to the closed text.
        if (balanceComposeChannel.composePaySwitch == true) {
            val composeRealAmount = balanceComposeChannel.composeRealAmount ?: ""
            detailSpannableString.append(" ")
                    .append("¥$composeRealAmount")
                    .setBold()
                    .append("，${originPayChannelName}支付 ")
                    .append("¥$originPayRealAmount")
                    .setBold()
        } else {
            detailSpannableString.append("已关闭")
                    .append("，${originPayChannelName}全额支付 ")
                    .append("¥$amount")
                    .setBold()
        }
        findViewById<TextView>(R.id.composePayDetailTv).text = detailSpannableString.create()
    }

    //主按钮在没有签约的情况下只能是实心蓝，设置不可点击
    fun setSubmitBtnEnable(enabled: Boolean) {
        // Enabling or disabling pay_layer also recolours its label. With the sign layer visible,
        // the grey text turns lighter when disabled. Without it, the text stays white in both
        // states.
        findViewById<View>(R.id.pay_layer).isEnabled = enabled
        val isSignStatus = btnSignAllLayer?.visibility == View.VISIBLE
        val resources = context.resources
        if (enabled) {
            findViewById<TextView>(R.id.paySubmitTv).setTextColor(resources.getColor(if (isSignStatus) R.color.color_5A6066 else R.color.color_W))
        } else {
            findViewById<TextView>(R.id.paySubmitTv).setTextColor(resources.getColor(if (isSignStatus) R.color.color_BCC4CC else R.color.color_W))

        }
    }

    /**
     * ONLY_PAY_BUTTON and DOUBLE_PAY_TOP both fall into the default branch of
     * updateBottomLayerPadding, so they get the same padding.
     */
    enum class ViewStyle {
        SINGLE_SIGN,
        ONLY_PAY_BUTTON,
        DOUBLE_PAY_TOP,
        DOUBLE_SIGN_TOP
    }

    companion object

}
