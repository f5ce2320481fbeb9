/*
 * Helpers for the cashier dialog: PayProgressGuard blocks repeat requests while one is loading,
 * and splitChannels divides the queried channels into the shown list and the folded "more" list
 * and picks one default. The selection helpers then read or clear that choice. queryBalanceSign
 * checks the settle-balance sign state only for a full-balance payment.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.os.SystemClock
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.manager.CashierManager
import com.cytavel.allpay.paycomponent.model.api.CashierApi
import com.cytavel.allpay.paycomponent.model.api.SignAction
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayRecommendUtils

/**
 * 收银台请求进行中时拦截重复请求
 */
class PayProgressGuard {
    private var loading = false
    /**
     * Set only by reset, so callers must reset when loading starts; the block window is measured
     * from here.
     */
    private var startTime = 0L

    /**
     * Example: setLoading(true) and reset at t=0 block until 9999 ms; from 10000 ms requests pass
     * even if still loading.
     */
    fun isBlocked() = loading && SystemClock.elapsedRealtime() - startTime < TIMEOUT

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun reset() {
        startTime = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val TIMEOUT = 10_000L
        /**
         * A shared guard; the constructor stays public, so other instances keep separate state.
         */
        val instance = PayProgressGuard()
    }
}

/** 宿主页已关闭，或同一订单的另一个收银台正在支付 */
internal fun CashierDialogController.isCashierRequestBlocked(activity: Activity, request: StandardCashierRequest) =
    activity.isFinishing || activity.isDestroyed || CashierManager.isPaying(request.payList, this)

/**
 * 按 checkFold 分为直接展示和“更多”里的渠道，并在直接展示的渠道里选中默认渠道：
 * 调试指定的推荐位，否则服务端选中的（默认渠道设置），否则推荐渠道，否则第一个可直接选中的
 */
internal fun splitChannels(activity: Activity, data: PayTypeData, channelList: MutableList<PayTypeBean>, moreChannelList: MutableList<PayTypeBean>, payMoney: String) {
    val all = data.channelList.orEmpty()
    all.forEachIndexed { index, bean ->
        bean.position = index
        if (bean.checkFold) moreChannelList.add(bean) else channelList.add(bean)
    }
    // Only shown channels with no installment info, no sub channels and enough balance for
    // payMoney can be picked by default.
    val selectable = channelList.filter { it.fqInfos.isNullOrEmpty() && it.subChannelList.isNullOrEmpty() && it.isBalanceEnough(payMoney) }
    // Example: a recommend index of 2 that points at a folded channel is not selectable, so the
    // choice falls through to the server-checked channel.
    val chosen = all.getOrNull(PayRecommendUtils.getPayRecommend(activity))?.takeIf { it in selectable }
        ?: selectable.firstOrNull { it.isCheck }
        ?: selectable.firstOrNull { it.isRecommendChannel() }
        ?: selectable.firstOrNull()
    // Clears isCheck on every other channel, folded ones included, leaving one checked channel or
    // none.
    all.forEach { it.isCheck = it == chosen }
}

/**
 * splitChannels only appends, so both lists are emptied before a new split.
 */
internal fun clearChannels(channelList: MutableList<PayTypeBean>, moreChannelList: MutableList<PayTypeBean>) {
    channelList.clear()
    moreChannelList.clear()
}

/**
 * Returns -1 when nothing is checked, which hasSelection treats as no selection.
 */
internal fun indexOfDefault(list: List<PayTypeBean>) = list.indexOfFirst { it.isCheck }

/** 当前有选中的渠道位置 */
internal fun hasSelection(index: Int) = index >= 0

/** 没有选中位置时，清掉尚未展开的“更多”渠道里的选中 */
internal fun clearSelection(adapter: HelloPayTypeAdapter, moreChannelList: MutableList<PayTypeBean>) {
    // Only folded channels not yet in the adapter are touched, and their installment choices are
    // cleared as well.
    moreChannelList.filter { it !in adapter.data }.forEach { bean ->
        bean.isCheck = false
        bean.fqInfos?.forEach { it.selected = false }
    }
}

/** 当前选中的渠道；选中的是二级渠道时返回该二级渠道 */
internal fun resolveConfirmPayChannel(channelList: List<PayTypeBean>, moreChannelList: List<PayTypeBean>): PayTypeBean? {
    // Shown channels are searched before folded ones, and a parent counts when any of its sub
    // channels is checked.
    val checked = (channelList + moreChannelList).firstOrNull { it.isCheck || it.subChannelList?.any { sub -> sub.isCheck } == true }
    // Example: a parent with subs A and checked B yields B, and a parent without subs yields
    // itself. A parent with subs but none checked yields null.
    return if (checked?.subChannelList.isNullOrEmpty()) checked else checked?.subChannelList?.firstOrNull { it.isCheck }
}

/** 全额余额支付时查询结算余额签约状态，已签约则回调 */
internal fun queryBalanceSign(channelCode: String, onSigned: () -> Unit) {
    // Any other channel code returns without sending a request.
    if (channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) return
    // With query set to true, only the sign state is asked for; failures are ignored, and onSigned
    // runs only when signed is true.
    CashierApi.request({ it.sign(SignAction(null, channelCode, null, true)) }, { if (it?.signed == true) onSigned() }, { _, _ -> })
}
