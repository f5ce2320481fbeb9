/*
 * Runs a bottom-sheet cashier on a host Activity. It queries the payment channels, shows them in a
 * selectable list, runs signing or payment for the chosen channel, and then reports the result to
 * a PayResultCallback. A string status walks from INIT through DISPLAY and PAYING to CLOSE_ING or
 * QUERYING_SUCCESS_RESULT and then CLOSED. changeStatus registers the controller with
 * CashierManager on INIT, and on CLOSED it flushes the queued close callbacks and unregisters. The
 * queryStarted latch is shared by the result query and the failure report, so only the first of
 * them runs. Call setResultCallback before showCashier, because the callback is cleared once it
 * has been used.
 */
package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.ext.resolveConfirmPayChannel
import com.cytavel.allpay.base.ext.isSignOnlyMode
import com.cytavel.allpay.base.lifecycle.ActivityLifecycleTracker
import com.cytavel.allpay.init.AllPayHolder
import com.cytavel.allpay.paycomponent.adapter.HelloPayTypeAdapter
import com.cytavel.allpay.paycomponent.listener.DialogCloseCallback
import com.cytavel.allpay.paycomponent.listener.PayResultCallback
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.manager.CashierManager
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.contanst.CashierCloseError
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.query.PayQueryHelper
import com.cytavel.allpay.paycomponent.sign.BalanceSignDialog
import com.cytavel.allpay.paycomponent.sign.ChannelQueryHelper
import com.cytavel.allpay.paycomponent.sign.ComposeSignHelper
import com.cytavel.allpay.paycomponent.sign.PayConfirmHelper
import com.cytavel.allpay.paycomponent.sign.SignRequestBuilder
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.paycomponent.view.StandardCashierView
import com.cytavel.allpay.result.PayRecorder
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.allpay.utils.MoneyUtils

/**
 * Both constructor values are read throughout. setDefaultChannel writes
 * request.defaultChannelSetting before it reloads the channels.
 */
class CashierDialogController(
    private val activity: Activity,
    private val request: StandardCashierRequest
) {

    /**
     * Created lazily in showDialog and reused when showCashier reloads the channels.
     */
    private var cashierDialog: PayBaseBottomDialog? = null
    /**
     * Built once, with the payProjectGuid of the first channel response. Later reloads reuse it
     * and only rebind its adapter.
     */
    private var cashierView: StandardCashierView? = null
    /**
     * Holds the latest channel response. A failed query sets it to null, and updateDiscountText
     * then shows the plain request.payMoney.
     */
    private var payTypeData: PayTypeData? = null
    private var resultCallback: PayResultCallback? = null
    /**
     * Set by dismissCashier so that onDismiss skips the USER_CANCEL report. Only a recoverable
     * payment error in startPay resets it.
     */
    private var dismissRequested = false
    /**
     * A one-way latch. Once queryPayResult or onPayResultFailed has run, both return early for the
     * rest of this controller's life.
     */
    private var queryStarted = false
    /**
     * Position of the checked row in the adapter's data, or -1 when no row is checked. Inserting
     * the folded channels can shift rows, so appendMoreChannels recomputes it.
     */
    private var selectedIndex = -1
    private var status: String = STATUS_INIT
    /**
     * Set when closeDialog arrives while the channels are still loading. handleCloseRequested
     * consumes it before the dialog would be shown.
     */
    private var closeRequested = false
    private var loadingDialog: PayLoading? = null
    /**
     * Holds the response's compose channel when compose is enabled, and null otherwise. It is not
     * the row the user tapped; selectedIndex tracks that row.
     */
    private var selectedChannel: PayTypeBean? = null
    /**
     * Rows shown at first. splitChannels fills this list and moreChannelList, the folded rows
     * added by the more-channels view.
     */
    private val channelList = mutableListOf<PayTypeBean>()
    private val moreChannelList = mutableListOf<PayTypeBean>()
    /**
     * Close callbacks waiting for STATUS_CLOSED. notifyCloseCallbacks fires each one once and then
     * empties the list.
     */
    private val closeCallbacks = mutableListOf<DialogCloseCallback>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Registered on the Application when the dialog is shown, so it receives events for every
     * Activity. Each override therefore compares against the host activity.
     */
    private val lifecycleCallback = object : ActivityLifecycleTracker() {

        // Re-enables the pay button, which startPay disables, each time the live host comes back
        // to the foreground.
        override fun onActivityResumed(activity: Activity) {
            val host = this@CashierDialogController.activity
            if (!host.isDestroyed && !host.isFinishing && activity == host) {
                AllPayLogger.log("Cashier 宿主页面再次曝光 currentActivity$host 支付按钮enable")
                setSubmitBtnEnable(true)
            }
        }

        // Reports USER_CANCEL, unless a result or failure was already reported, and then moves to
        // CLOSED, which flushes the close callbacks and unregisters from CashierManager.
        override fun onActivityDestroyed(activity: Activity) {
            if (activity == this@CashierDialogController.activity) {
                AllPayLogger.log("Cashier 宿主页面销毁")
                unregisterLifecycle()
                onPayResultFailed(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
                changeStatus(STATUS_CLOSED)
            }
        }
    }

    /**
     * True in every status except PAYING.
     */
    fun isNotPaying() = status != STATUS_PAYING

    /**
     * Returns this so calls can be chained. runOnSuccess, onPayResultFailed and the PayRecorder
     * completion clear the callback after use.
     */
    fun setResultCallback(callback: PayResultCallback?) = apply { resultCallback = callback }

    /**
     * Also used to reload the channels after setDefaultChannel. When the dialog is already
     * showing, the status is kept and showDialog only rebinds the view.
     */
    fun showCashier() {
        // These guards return without any callback, so the caller hears nothing back.
        if (PayProgressGuard.instance.isBlocked()) return
        if (isCashierRequestBlocked(activity, request)) return
        if (cashierDialog?.isShowing != true) {
            changeStatus(STATUS_INIT)
        }
        // Marks a channel load as running. Each of the three query callbacks below clears it
        // first.
        PayProgressGuard.instance.setLoading(true)
        PayProgressGuard.instance.reset()
        loadingDialog = loadingDialog ?: PayLoading(activity)
        loadingDialog?.show()

        ChannelQueryHelper.queryPayChannels(activity, request, { data ->
            PayProgressGuard.instance.setLoading(false)
            // The response is dropped when the host is gone. The checks below run only for a live
            // host.
            if (activity.isDestroyed || activity.isFinishing) return@queryPayChannels
            if (data.channelList.isNullOrEmpty()) {
                onNoChannelError()
                return@queryPayChannels
            }

            // The stored copy is the fixSignSwitchStatus result, while the local data is still
            // used for the list filtering below.
            payTypeData = data.fixSignSwitchStatus()

            val hasCompose = ComposeSignHelper.isComposeEnabled(data)
            // In compose mode, the visible list is replaced by ComposeSignHelper.filterChannels
            // keyed on the compose channel's code, and the compose channel becomes
            // selectedChannel.
            if (hasCompose) {
                selectedChannel = data.composeChannel
                data.channelList = ComposeSignHelper.filterChannels(data.channelList, data.composeChannel?.channelCode)
            } else {
                selectedChannel = null
            }

            // Cleared before splitting so that a reload does not duplicate rows.
            channelList.clear()
            moreChannelList.clear()
            splitChannels(activity, data, channelList, moreChannelList, request.payMoney)
            showDialog()
        }, { code, msg ->
            StandardCashierTrack.trackRequestGetPayChannelFail(request, code, msg)
            PayProgressGuard.instance.setLoading(false)
            if (activity.isDestroyed || activity.isFinishing) return@queryPayChannels
            // code 4005 is handled like an empty channel list
            if (4005 == code) {
                onNoChannelError()
                return@queryPayChannels
            }
            // Any other failure still shows the dialog, with empty lists and no response. The
            // price then falls back to request.payMoney.
            payTypeData = null
            selectedChannel = null
            clearChannels(channelList, moreChannelList)
            showDialog()
        }, {
            PayProgressGuard.instance.setLoading(false)
            if (activity.isDestroyed || activity.isFinishing) return@queryPayChannels
            loadingDialog?.dismiss()
            // dismissCashier marks this close as intended. If the dialog was showing, it also sets
            // CLOSE_ING, so the NOT_LOGIN failure is delayed by 400 ms.
            dismissCashier()
            onPayResultFailed(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
        })
    }

    /**
     * The action depends on the status. Every branch except PAYING ends with onClose, either now
     * or when the status reaches CLOSED. PAYING gets onCloseFail immediately.
     */
    fun closeDialog(closeDialogCallback: DialogCloseCallback) {
        when (status) {
            // A close is already under way, so the callback only waits for CLOSED.
            STATUS_CLOSE_ING, STATUS_QUERYING_SUCCESS_RESULT -> {
                AllPayLogger.log("Cashier closeDialog status=$status 暂存关闭回调")
                closeCashierWith(closeDialogCallback)
            }
            STATUS_PAYING -> {
                closeDialogCallback.onCloseFail(
                    CashierCloseError.STATUS_ERROR.errorCode,
                    CashierCloseError.STATUS_ERROR.errorMsg
                )
            }
            // Queues the callback and dismisses the dialog, which sets CLOSE_ING. CLOSE_BY_OUT is
            // then reported 400 ms later, and its move to CLOSED fires the queued callback.
            STATUS_DISPLAY -> {
                AllPayLogger.log("Cashier closeDialog 暂存关闭回调 符合条件开始关闭 ")
                closeCashierWith(closeDialogCallback)
                dismissCashier()
                onPayResultFailed(PayErrorTypes.CLOSE_BY_OUT.errorCode, PayErrorTypes.CLOSE_BY_OUT.errorMsg)
            }
            // The channel query is still running. showDialog will see closeRequested, report
            // CLOSE_BY_OUT and skip showing, and the resulting CLOSED fires this callback.
            STATUS_INIT -> {
                AllPayLogger.log("Cashier closeDialog  status=$status 暂存关闭请求")
                closeRequested = true
                closeCashierWith(closeDialogCallback)
            }
            STATUS_CLOSED -> {
                AllPayLogger.log("Cashier closeDialog status=$status 直接回调关闭成功")
                closeDialogCallback.onClose()
            }
        }
    }

    /**
     * Rebinds the view on every call but shows the dialog only once. The steps after the isShowing
     * check run only on the first display.
     */
    private fun showDialog() {
        loadingDialog?.dismiss()
        if (cashierView == null) {
            cashierView = StandardCashierView(activity, payProjectGuid = payTypeData?.payProjectGuid)
        }
        setupCashierView()
        cashierDialog = cashierDialog ?: PayBaseBottomDialog(activity)
        cashierDialog?.let { dialog ->
            if (dialog.isShowing) return
            // Status is still INIT here, so the CLOSE_BY_OUT failure fires at once and its change
            // to CLOSED flushes the callback that closeDialog queued.
            if (handleCloseRequested()) return
            changeStatus(STATUS_DISPLAY)
            // The lifecycle tracker is registered only when the dialog is actually shown.
            // onDismiss unregisters it.
            registerLifecycle()
            dialog.setContentView(cashierView!!)
            dialog.setOnDismissListener { onDismiss(this, it) }
            // A failed show is swallowed. The status has already become DISPLAY.
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val channel = resolveConfirmPayChannel(channelList, moreChannelList)
            StandardCashierTrack.trackShowDialogEvent(true, request, channel, payTypeData, channelList, moreChannelList, selectedChannel)
        }
    }

    private fun setupCashierView() {
        // A new adapter is built over channelList on each call, so every listener below is wired
        // to the current adapter.
        val adapter = HelloPayTypeAdapter(
            request.payMoney,
            channelList,
            HelloPayTypeAdapter.ITEM_TYPE_PAY,
            selectedChannel
        )
        val view = cashierView
        if (view != null) {
            view.setTitle(request.title, request.subTitle)
            view.setListAdapter(adapter)
            // A plain tap goes through selectChannel, which ignores balance rows without enough
            // money, the sub-channel row and rows with fqInfos.
            adapter.setOnItemClickListener { _, _, position ->
                selectChannel(adapter, position, view)
            }
            adapter.onSubChannelClick = { position ->
                onSubChannelSelected(adapter, position)
            }
            // Rows with fqInfos are selected through this callback, not through a plain tap.
            adapter.onHuabeiClick = { position ->
                selectSingleChannel(adapter, position)
            }
            adapter.onComposeChange = { changed, payTypeBean ->
                StandardCashierTrack.trackPromptTagExposeOrClick(
                    changed, request, payTypeBean, payTypeData, channelList, moreChannelList, selectedChannel
                )
            }
            view.setOnPayBtnClickListener { onPayBtnClickInternal(it) }
            view.setOnSignBtnClickListener { onSignBtnClick(it) }
            view.onCancelListener = { dismissDialog() }
            // Toggling the compose switch recomputes the confirm channel, updates the discount and
            // price, and redraws the list.
            view.composePaySwitchListener = { switchAdapter, _ ->
                val channel = resolveConfirmPayChannel(channelList, moreChannelList)
                updateDiscountText(channel)
                switchAdapter.notifyDataSetChanged()

                if (channel != null) {
                    StandardCashierTrack.trackSignPayExposeOrClick(
                        true, null, request, channel, payTypeData, channelList, moreChannelList, selectedChannel
                    )
                }
            }

            // The more-channels entry appears only when there are folded rows.
            if (moreChannelList.isNotEmpty()) {
                view.setMorePayChannelView(
                    payTypeData?.hasActivityPop ?: false,
                    payTypeData?.moreChannelTip ?: "",
                    payTypeData?.foldPromptTag ?: ""
                )
                view.onMorePayChannelViewClickListener = { _, _ ->
                    appendMoreChannels(adapter)
                }
                StandardCashierTrack.trackMoreViewExposeOrClick(true, request, payTypeData, channelList, moreChannelList, selectedChannel)
            }

            // Taken from indexOfDefault over the visible list before the view loads.
            selectedIndex = indexOfDefault(channelList)
            view.load(selectedChannel, payTypeData?.composeSwitch ?: false)
            // The compose panel starts collapsed (isOpen false) but is still filled, because
            // changed is true.
            refreshComposeView(false, true)
        }
    }

    /**
     * Each folded row is inserted at its own position value, in list order. The selected index is
     * then recomputed, because earlier rows may have shifted.
     */
    private fun appendMoreChannels(adapter: HelloPayTypeAdapter) {
        moreChannelList.forEach {
            adapter.addData(it.position, it)
        }
        selectedIndex = indexOfDefault(adapter.data)
        StandardCashierTrack.trackMoreViewExposeOrClick(false, request, payTypeData, channelList, moreChannelList, selectedChannel)
    }

    /**
     * The order of the checks matters. Balance rows short of money are ignored, the sub-channel
     * row only toggles its expansion, rows with fqInfos are left to the huabei path, and tapping
     * the row that is already selected does nothing.
     */
    private fun selectChannel(adapter: HelloPayTypeAdapter, position: Int, standardCashierView: StandardCashierView) {
        val payTypeBean = adapter.data[position]
        if (payTypeBean.isBalanceChannel() && !payTypeBean.isBalanceEnough(request.payMoney)) return

        // Only the first row that has sub-channels is treated as the expandable row.
        val subChannel = adapter.data.firstOrNull { !(it.subChannelList.isNullOrEmpty()) }
        if (subChannel != null && position == adapter.data.indexOf(subChannel)) {
            // When one of its sub-channels is already checked, tapping the row neither collapses
            // nor expands it.
            if (subChannel.subChannelList!!.firstOrNull { it.isCheck } == null) {
                adapter.data[position].isSubChannelShow = !adapter.data[position].isSubChannelShow
                adapter.notifyItemChanged(position)
            }
            return
        }
        if (adapter.data[position].fqInfos.isNullOrEmpty().not()) return
        if (selectedIndex != position) {
            adapter.data[position].isCheck = true
            // With a valid previous index, only that row and its fqInfos are unchecked. Otherwise
            // clearSelection runs over the adapter and the folded list.
            if (hasSelection(selectedIndex)) {
                adapter.data[selectedIndex].isCheck = false
                adapter.data[selectedIndex].fqInfos?.forEach { it.selected = false }
            } else {
                clearSelection(adapter, moreChannelList)
            }
            // Sub-channel checks are cleared so that only one selection remains.
            subChannel?.subChannelList?.forEach { it.isCheck = false }
            selectedIndex = position
            refreshComposeView(true, true)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Unchecks the previous row and points selectedIndex at position. This method does not set
     * isCheck on the row at position.
     */
    private fun onSubChannelSelected(adapter: HelloPayTypeAdapter, position: Int) {
        val currentIndex = selectedIndex
        // Guards the unchecking step. For example, -1 or an index past the end skips it.
        if (currentIndex in 0..(adapter.data.size - 1)) {
            adapter.data[selectedIndex].let {
                it.isCheck = false
                it.fqInfos?.forEach { info -> info.selected = false }
            }
        }
        selectedIndex = position
        refreshComposeView(true, true)
        adapter.notifyDataSetChanged()
    }

    /**
     * When the same row is tapped again, changed is false. The previous row is then kept checked
     * and refreshComposeView does nothing, so only the list redraws.
     */
    private fun selectSingleChannel(adapter: HelloPayTypeAdapter, position: Int) {
        val currentIndex = selectedIndex
        val changed = currentIndex != position
        if (currentIndex in 0..(adapter.data.size - 1) && changed) {
            adapter.data[currentIndex].let {
                it.isCheck = false
                it.fqInfos?.forEach { info -> info.selected = false }
            }
        }
        selectedIndex = position
        adapter.data.firstOrNull { it.subChannelList.isNullOrEmpty().not() }
            ?.subChannelList
            ?.forEach { it.isCheck = false }
        adapter.data[position].isCheck = true
        refreshComposeView(true, changed)
        adapter.notifyDataSetChanged()
    }

    /**
     * Does nothing when changed is false. Otherwise it refreshes the compose panel, the discount
     * and price, the sign layer and the exposure tracking for the current confirm channel.
     */
    private fun refreshComposeView(isOpen: Boolean = true, changed: Boolean = true) {
        if (changed) {
            val payTypeBean = resolveConfirmPayChannel(channelList, moreChannelList)
            cashierView?.setComposePayView(isOpen, payTypeBean, selectedChannel)
            updateDiscountText(payTypeBean)

            cashierView?.setSignLayer(payTypeData?.signState ?: false, payTypeBean)

            if (payTypeBean != null) {
                StandardCashierTrack.trackSignPayExposeOrClick(
                    true, null, request, payTypeBean, payTypeData, channelList, moreChannelList, selectedChannel
                )
            }
        }
    }

    /**
     * The parameter shadows the field. this.selectedChannel decides whether compose mode is on,
     * and the parameter supplies the amounts and texts.
     */
    private fun updateDiscountText(selectedChannel: PayTypeBean?) {
        val data = payTypeData
        if (data == null) {
            updatePriceView(request.payMoney, null, null)
            cashierView?.setTitleDiscountText(null)
            cashierView?.setPayBtnDiscountText(null)
            return
        }

        val composeMode = this.selectedChannel?.composePaySwitch == true
        val activityDisplayText: String?
        val reducedAmount: String?
        val marketingActivityId: String?
        val composeRealAmount: String?

        if (composeMode) {
            activityDisplayText = selectedChannel?.composeActivityDisplayText
            reducedAmount = selectedChannel?.composeReducedAmount
            marketingActivityId = selectedChannel?.composeMarketingActivityId
            composeRealAmount = selectedChannel?.composeTotalRealAmount
        } else {
            activityDisplayText = selectedChannel?.activityDisplayText
            reducedAmount = selectedChannel?.reducedAmount
            marketingActivityId = selectedChannel?.marketingActivityId
            composeRealAmount = selectedChannel?.realAmount
        }

        // A channel-level activity takes priority. Its text goes to the title, the button text is
        // cleared, and the channel's amounts drive the price.
        if (!TextUtils.isEmpty(marketingActivityId)) {
            cashierView?.setTitleDiscountText(activityDisplayText)
            cashierView?.setPayBtnDiscountText(null)
            updatePriceView(request.payMoney, composeRealAmount, reducedAmount)
        } else {
            // Otherwise the response-level activity applies. When it has no id either, realAmount
            // or payMoney is shown with no discount.
            val realId = data.marketingActivityId
            val realAmount = data.realAmount ?: ""
            val reduce = data.reducedAmount

            if (!TextUtils.isEmpty(realId)) {
                cashierView?.setTitleDiscountText(data.activityDisplayText)
                cashierView?.setPayBtnDiscountText(data.payButtonText)
                updatePriceView(request.payMoney, realAmount, reduce)
            } else {
                updatePriceView(request.payMoney, realAmount, null)
                cashierView?.setTitleDiscountText(null)
                cashierView?.setPayBtnDiscountText(null)
            }
        }
    }

    /**
     * The struck-through original price appears only when there is both a reduction and a real
     * amount. For example, origin 100, real 90 and reduced 10 show 90 over 100; origin 100 with an
     * empty real amount shows 100 and no line.
     */
    private fun updatePriceView(originAmount: String?, realAmount: String?, reducedAmount: String?) {
        if (MoneyUtils.isNotEmpty(reducedAmount) && !realAmount.isNullOrEmpty()) {
            cashierView?.setPayPrice(realAmount)
            cashierView?.setPriceLine(originAmount) ?: return
        } else {
            cashierView?.setPayPrice(if (realAmount.isNullOrEmpty()) originAmount else realAmount)
            cashierView?.setPriceLine(null)
        }
    }

    /**
     * The sign button skips checkAndPay's balance guide for the chosen channel. signAndPay still
     * checks the compose channel's guide.
     */
    private fun onSignBtnClick(chosenChannel: PayTypeBean) {
        signAndPay(chosenChannel, false)
    }

    /**
     * First, a balance channel that still needs the settle-balance guide shows it and retries
     * after success. Next comes the compose channel's guide. Then the channel either signs first
     * or pays directly.
     */
    private fun checkAndPay(chosenChannel: PayTypeBean) {
        val channelCode = chosenChannel.channelCode ?: ""
        if (channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && chosenChannel.needGuidUseSettleBal) {
            showBalanceSignGuide(chosenChannel, chosenChannel) { retryPayAfterBalanceSign(chosenChannel) }
            return
        }
        if (isPayBlockedBySign(chosenChannel)) return
        if (chosenChannel.isSignOnlyMode(payTypeData?.signState ?: false)) {
            signAndPay(chosenChannel, true)
        } else {
            payByChannel(chosenChannel)
        }
    }

    /**
     * Checks the compose channel rather than the tapped one. Its guide's success handler retries
     * the tapped channel.
     */
    private fun isPayBlockedBySign(chosenChannel: PayTypeBean): Boolean {
        val currentChannel = selectedChannel
        if (currentChannel?.composePaySwitch == true) {
            if (currentChannel.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode && currentChannel.needGuidUseSettleBal) {
                showBalanceSignGuide(currentChannel, chosenChannel) { retryPayAfterBalanceSign(chosenChannel) }
                return true
            }
        }
        return false
    }

    /**
     * Moves to PAYING before signing. onFail and onTimeout return to DISPLAY, onNoSign starts the
     * result query, and onSuccess only shows the withholding loading text.
     */
    private fun signAndPay(chosenChannel: PayTypeBean, isTrack: Boolean) {
        if (isPayBlockedBySign(chosenChannel)) return
        changeStatus(STATUS_PAYING)
        val signRequest = SignRequestBuilder.buildSignRequest(
            request, payTypeData, chosenChannel, selectedChannel
        )
        SignHelper.startSign(activity, signRequest, object : SignHelper.SignListener {

            override fun onSuccess() {
                // isActivityGoneNow is also true once the dialog is no longer showing, so late
                // sign events are dropped after a close.
                if (isActivityGoneNow()) return
                loadingDialog?.show(activity.getString(R.string.all_pay_sign_success_withholding), false)
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityGoneNow()) return
                // Unsupported and user-cancel errors keep their own message. Every other code, and
                // any empty message, shows the generic sign-failed text.
                val errMsg = if (code == SignCommonError.UNSUPPORTED_ERROR.code || code == SignCommonError.USER_CANCEL.code)
                    msg else activity.getString(R.string.all_pay_sign_fail_need_repay)

                val finalMsg = errMsg.ifEmpty {
                    activity.getString(R.string.all_pay_sign_fail_need_repay)
                }
                AllPayHolder.get()?.toastHandler?.showToast(finalMsg)
                changeStatus(STATUS_DISPLAY)
            }

            override fun onNoSign() {
                if (isActivityGoneNow()) return
                loadingDialog?.close()
                queryPayResult()
            }

            override fun onTimeout(code: Int, msg: String) {
                if (isActivityGoneNow()) return
                loadingDialog?.close()
                AllPayHolder.get()?.toastHandler
                    ?.showToast(activity.getString(R.string.all_pay_sign_withhold_request_timeout))
                // After a timeout, signState is true and the sign layout is hidden. The next pay
                // press reads that state in isSignOnlyMode and resolveConfirmPayChannel.
                payTypeData?.signState = true
                cashierView?.hideSignLayout()
                changeStatus(STATUS_DISPLAY)
            }
        })
        StandardCashierTrack.trackSignPayExposeOrClick(
            false, isTrack, request, chosenChannel, payTypeData, channelList, moreChannelList, selectedChannel
        )
    }

    private fun onPayBtnClickInternal(chosenChannel: PayTypeBean) {
        // A channel with a blank code is ignored.
        if (chosenChannel.channelCode.isNullOrBlank()) return
        checkAndPay(chosenChannel)
    }

    private fun payByChannel(chosenChannel: PayTypeBean) {
        // The channel's resolveConfirmPayChannel, fed the current signState, decides whether this
        // is a withhold payment and which sign channel code to use.
        val (isWithhold, signChannelCode) = chosenChannel.resolveConfirmPayChannel(payTypeData?.signState ?: false)
        startPay(signChannelCode, isWithhold, chosenChannel)
    }

    /**
     * An invalid request amount closes the cashier and reports UNKNOWN_ERROR. Otherwise the pay
     * button stays disabled until a payment callback or a host resume enables it again.
     */
    private fun startPay(signChannelCode: String, isWithhold: Boolean, chosenChannel: PayTypeBean) {
        if (MoneyUtils.isValidAmount(request.payMoney).not()) {
            dismissCashier()
            onPayResultFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, "订单金额输入异常")
            return
        }
        setSubmitBtnEnable(false)
        changeStatus(STATUS_PAYING)

        val (marketingActivityId, marketingType) = getMarketingPair(chosenChannel)
        val composeChannel = selectedChannel
        PayConfirmHelper.startPay(
            activity,
            PayConfirmHelper.buildPayParams(
                signChannelCode,
                isWithhold,
                marketingActivityId,
                marketingType,
                chosenChannel,
                composeChannel,
                payTypeData?.payProjectGuid ?: "",
                request
            ),
            {
                // Every payment callback is dropped once the host or the dialog is gone.
                if (isPayBlockedByClose()) return@startPay
                queryPayResult()
                setSubmitBtnEnable(true)
            },
            { code, msg ->
                if (isPayBlockedByClose()) return@startPay
                // Only a server error or an already-paid order closes the cashier with a failure.
                // Any other code returns to DISPLAY, clears dismissRequested and shows the
                // message, so the user can retry.
                if (code != PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode && code != PayErrorTypes.ORDER_HAS_PAYED.errorCode) {
                    changeStatus(STATUS_DISPLAY)
                    dismissRequested = false
                    if (!msg.isNullOrBlank()) {
                        AllPayHolder.get()?.toastHandler?.showToast(msg)
                    }
                } else {
                    dismissCashier()
                    onPayResultFailed(code, msg ?: "")
                }
                setSubmitBtnEnable(true)
            },
            { _ ->
                StandardCashierTrack.trackGetPayMsg(request, signChannelCode, chosenChannel)
            }
        )
        // Runs alongside the payment, not after it. Its callback reloads the channels with an
        // empty default-channel setting.
        queryBalanceSign(signChannelCode) {
            if (isPayBlockedByClose()) return@queryBalanceSign
            setDefaultChannel("")
        }

        StandardCashierTrack.trackSignPayExposeOrClick(
            false, true, request, chosenChannel, payTypeData, channelList, moreChannelList, selectedChannel
        )
    }

    /**
     * queryStarted lets only one query run. The order guids come from request.payList, and a null
     * list gives an empty guid list.
     */
    private fun queryPayResult() {
        if (queryStarted) return
        queryStarted = true
        changeStatus(STATUS_QUERYING_SUCCESS_RESULT)
        val guids = ArrayList<String>().apply {
            request.payList?.forEach { add(it.guid) }
        }
        PayQueryHelper(activity).queryPayResult(guids, { data ->
            if (data.result) {
                dismissCashier()
                postDelayedAction { changeStatus(STATUS_CLOSED) }
                val retrofit = AllPayHolder.get()?.retrofit
                val recorder = PayRecorder(activity, retrofit)
                val resultMap = HashMap<String, Any?>()
                resultMap["orders"] = data.orders
                resultMap["realAmount"] = data.realAmount
                resultMap["discountAmount"] = data.discountAmount
                resultMap["paymentDetail"] = data.paymentDetail
                resultMap["reduceType"] = data.reduceType
                recorder.record(resultCallback, resultMap) {
                    AllPayLogger.log("Cashier 结果页回调成功---->")
                    // The callback is cleared only when the recorder completes.
                    resultCallback = null
                }
            } else {
                onPayResultSuccess(data)
            }
        }, { _, _ ->
            onPayResultSuccess(null)
        })
    }

    /**
     * Dismisses the dialog first. After 400 ms the success callbacks run and the status moves to
     * CLOSED.
     */
    private fun onPayResultSuccess(data: PayResultData?) {
        dismissCashier()
        postDelayedAction {
            runOnSuccess(data)
            changeStatus(STATUS_CLOSED)
        }
    }

    /**
     * Shares the queryStarted latch with queryPayResult, so nothing is reported once a query has
     * started. The callback is delayed 400 ms only while CLOSE_ING is set.
     */
    private fun onPayResultFailed(errorCode: Int, errorMessage: String) {
        if (queryStarted) return
        queryStarted = true
        val needWaitAnimDelay = status == STATUS_CLOSE_ING
        val callback = {
            resultCallback?.onFail(errorCode, errorMessage)
            resultCallback = null
            AllPayLogger.log("Cashier 回调失败 needWaitAnimDelay=$needWaitAnimDelay code=$errorCode message=$errorMessage")
            changeStatus(STATUS_CLOSED)
        }
        if (needWaitAnimDelay) {
            postDelayedAction(callback)
        } else {
            callback()
        }
    }

    /**
     * INIT is always re-applied, even when unchanged. The registration and close handling below
     * run on every call, so each call with CLOSED fires the queued callbacks and unregisters
     * again.
     */
    private fun changeStatus(status: String) {
        if (status == STATUS_INIT || this.status != status) {
            AllPayLogger.log("Cashier 收银台状态 ${this.status}->$status")
            this.status = status
            cashierView?.setCashierStatus(status)
        }
        if (this.status == STATUS_INIT) {
            CashierManager.register(request.payList, this)
        } else if (this.status == STATUS_CLOSED) {
            notifyCloseCallbacks()
            unregisterFromManager()
        }
    }

    /**
     * Called with an empty string after a payment starts, and with a DEFAULT_CHANNEL_TEMP JSON
     * after a failed balance sign. Both reload through showCashier.
     */
    private fun setDefaultChannel(setting: String) {
        request.defaultChannelSetting = setting
        showCashier()
    }

    /**
     * onSuccess comes first. A PayResultDetailCallback then gets a map holding discountAmount, but
     * only when the result has a non-empty amount; otherwise the map is empty.
     */
    private fun runOnSuccess(resultData: PayResultData?) {
        resultCallback?.onSuccess()
        if (resultCallback is PayResultDetailCallback) {
            (resultCallback as PayResultDetailCallback).onDetail(LinkedHashMap<String, @JvmSuppressWildcards Any?>().apply {
                if (resultData != null && TextUtils.isEmpty(resultData.discountAmount).not()) {
                    put("discountAmount", resultData.discountAmount)
                }
            })
        }
        resultCallback = null
        AllPayLogger.log("Cashier 回调成功---->")
    }

    /**
     * Returns true, after reporting CLOSE_BY_OUT, when closeDialog came in before the dialog was
     * shown.
     */
    private fun handleCloseRequested(): Boolean {
        if (closeRequested) {
            closeRequested = false
            AllPayLogger.log("Cashier 即将展示 但是外部已经关闭了...")
            onPayResultFailed(PayErrorTypes.CLOSE_BY_OUT.errorCode, PayErrorTypes.CLOSE_BY_OUT.errorMsg)
            return true
        }
        return false
    }

    private fun closeCashierWith(closeDialogCallback: DialogCloseCallback) {
        closeCallbacks.add(closeDialogCallback)
    }

    private fun notifyCloseCallbacks() {
        closeCallbacks.forEach { it.onClose() }
        closeCallbacks.clear()
    }

    private fun unregisterFromManager() {
        CashierManager.unregister(this)
    }

    /**
     * Registered on the Application, so the tracker's overrides filter by the host activity.
     */
    private fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    private fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    private fun setSubmitBtnEnable(enable: Boolean) {
        cashierView?.setSubmitBtnEnable(enable)
    }

    /**
     * A null dialog does not count as gone, because null == false is false. Only a dialog that
     * exists and is not showing does.
     */
    private fun isActivityGoneNow(): Boolean {
        return activity.isDestroyed || activity.isFinishing || cashierDialog?.isShowing == false
    }

    private fun isPayBlockedByClose(): Boolean {
        return isActivityGoneNow()
    }

    private fun postDelayedAction(action: () -> Unit) {
        mainHandler.postDelayed({ action() }, NOTIFY_DIALOG_DELAY)
    }

    /**
     * The response-level activity comes first. When its id is empty, the chosen channel's compose
     * or plain fields are used, depending on the compose switch. For example, response id null
     * with the switch on gives composeMarketingActivityId and composeMarketingType.
     */
    private fun getMarketingPair(chosenChannel: PayTypeBean): Pair<String?, String?> {
        var activityId = payTypeData?.marketingActivityId
        var type = payTypeData?.marketingType
        if (activityId.isNullOrEmpty()) {
            if (selectedChannel?.composePaySwitch == true) {
                activityId = chosenChannel.composeMarketingActivityId
                type = chosenChannel.composeMarketingType
            } else {
                activityId = chosenChannel.marketingActivityId
                type = chosenChannel.marketingType
            }
        }
        return Pair(activityId, type)
    }

    /**
     * The status is PAYING while the guide is up. Success clears needGuidUseSettleBal, so the
     * retry does not show the guide again. Cancel returns to DISPLAY, and failure reloads the
     * channels with the balance channel as the default.
     */
    private fun showBalanceSignGuide(curChannel: PayTypeBean, clickChannel: PayTypeBean, onSuccess: () -> Unit) {
        changeStatus(STATUS_PAYING)
        // Produces {"defaultChannel":"<balance code>"} for request.defaultChannelSetting.
        val defaultChannelSetting = String.format(DEFAULT_CHANNEL_TEMP, PayTypeEnum.ALL_BALANCE_PAY.channelCode)
        BalanceSignDialog(activity).showSignDialog(
            "StandardCashier",
            curChannel.guidUseSettleBalText ?: "",
            curChannel.guidUseSettleBalTitle,
            {
                if (isPayBlockedByClose()) return@showSignDialog
                curChannel.needGuidUseSettleBal = false
                AllPayHolder.get()?.toastHandler?.showToast(activity.getString(R.string.all_pay_get_balance_sign_result_success))
                // onSuccess only schedules a retry one second later, so DISPLAY is set before
                // checkAndPay runs again.
                onSuccess()
                changeStatus(STATUS_DISPLAY)
                StandardCashierTrack.trackBalanceSignResult(true, curChannel.accountBalance, request)
            },
            {
                if (isPayBlockedByClose()) return@showSignDialog
                changeStatus(STATUS_DISPLAY)
            },
            { _, msg ->
                if (isPayBlockedByClose()) return@showSignDialog
                AllPayHolder.get()?.toastHandler?.showToast(msg)
                setDefaultChannel(defaultChannelSetting)
                changeStatus(STATUS_DISPLAY)
                StandardCashierTrack.trackBalanceSignResult(false, curChannel.accountBalance, request)
            },
            { btnText ->
                StandardCashierTrack.trackBalanceSignExposeOrClick(
                    false, request, selectedChannel, clickChannel, payTypeData, channelList, moreChannelList, btnText
                )
            }
        )
        StandardCashierTrack.trackBalanceSignExposeOrClick(
            true, request, selectedChannel, clickChannel, payTypeData, channelList, moreChannelList, null
        )
    }

    /**
     * Shows the loading text for one second and then re-runs checkAndPay, unless the host or the
     * dialog is gone by then.
     */
    private fun retryPayAfterBalanceSign(channelData: PayTypeBean) {
        loadingDialog?.show(activity.getString(R.string.all_pay_get_balance_sign_result_success))
        mainHandler.postDelayed({
            if (isActivityGoneNow()) return@postDelayed
            loadingDialog?.close()
            checkAndPay(channelData)
        }, 1000L)
    }

    /**
     * Runs for every dismissal. The status becomes CLOSE_ING and the lifecycle tracker is removed
     * whether or not the close was intended.
     */
    private fun onDismiss(controller: CashierDialogController, di: DialogInterface) {
        controller.changeStatus(STATUS_CLOSE_ING)
        controller.unregisterLifecycle()
        val channel = resolveConfirmPayChannel(controller.channelList, controller.moreChannelList)
        StandardCashierTrack.trackShowDialogEvent(
            false, controller.request, channel, controller.payTypeData, controller.channelList, controller.moreChannelList, controller.selectedChannel
        )
        // Intended closes stop here. A user swipe or cancel goes on to report USER_CANCEL.
        if (controller.dismissRequested) return
        controller.onPayResultFailed(PayErrorTypes.USER_CANCEL.errorCode, PayErrorTypes.USER_CANCEL.errorMsg)
    }

    /**
     * Closes the cashier and reports UNKNOWN_ERROR when no channel is available.
     */
    private fun onNoChannelError() {
        loadingDialog?.dismiss()
        dismissCashier()
        onPayResultFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, "当前没有可用的支付渠道")
    }

    // Marks the close as intended so the dismiss listener does not report a user cancel
    private fun dismissCashier() {
        dismissRequested = true
        dismissDialog()
    }

    /**
     * Used directly by the cancel button. Because dismissRequested stays false, onDismiss then
     * reports USER_CANCEL.
     */
    private fun dismissDialog() {
        if (activity.isDestroyed || activity.isFinishing) return
        if (cashierDialog?.isShowing == true) {
            try {
                // CLOSE_ING is set before dismiss, so a failure reported right after this waits
                // 400 ms.
                changeStatus(STATUS_CLOSE_ING)
                cashierDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        /**
         * Delay in milliseconds for result callbacks and the CLOSED status while the dismiss runs.
         * The STATUS values are compared by string equality.
         */
        private const val NOTIFY_DIALOG_DELAY = 400L
        private const val DEFAULT_CHANNEL_TEMP = "{\"defaultChannel\":\"%s\"}"
        private const val STATUS_INIT = "INIT"
        private const val STATUS_DISPLAY = "DISPLAY"
        private const val STATUS_PAYING = "PAYING"
        private const val STATUS_CLOSE_ING = "CLOSE_ING"
        private const val STATUS_QUERYING_SUCCESS_RESULT = "QUERYING_SUCCESS_RESULT"
        private const val STATUS_CLOSED = "CLOSED"
    }
}
