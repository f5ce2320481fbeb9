package com.cytavel.platform.balance.helper

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.webkit.WebView
import com.cytavel.router.ServiceRouter

object NavigationHelper {
    /** 提现页 */
    private const val WITHDRAW_PAGE = "/wallet_balance/v2"

    /** Back to the withdraw page: the pages opened above it close. */
    fun backToWithdrawPage(activity: Activity) {
        ServiceRouter.buildByPath(activity, WITHDRAW_PAGE)
            .addIntentFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .start()
        activity.finish()
    }

    /** params.url in a dialog over the page. */
    fun openH5Dialog(activity: Activity, params: Map<String, Any?>) {
        val url = params["url"] as? String ?: return
        Dialog(activity).apply {
            setContentView(WebView(activity).apply { loadUrl(url) })
            show()
        }
    }
}
