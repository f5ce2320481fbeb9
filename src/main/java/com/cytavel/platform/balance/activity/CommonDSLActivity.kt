/*
 * Base for pages drawn by a server template. A subclass supplies the title, the LiveData and the
 * hooks. onCreate wires the bar, the retry button and the observers, then calls onViewReady.
 * loadDsl looks up the route of the concrete class, asks the gateway for that route's template URL
 * and renders it with the server data plus the SDK version. The state LiveData drives a loading
 * dialog, the content view or the error view, while the data LiveData hands each non-null map to
 * onDataFromServer.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.v2.click.ClickNotifier
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.PBRoute
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceNetService
import com.cytavel.platform.balance.util.ErrorCodeUtils
import com.cytavel.platform.balance.util.StateViewUtils
import com.cytavel.ui.widget.HMUIStateView
import com.hello.rover.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * DSL页面基类：title bar, loading and error states, the page's DSL template (its URL comes from
 * account.detail.url for this page) and the template's calls to native code.
 */
abstract class CommonDSLActivity : FragmentActivity(), MagicBoxLayout.NativeListener {

    private val scope = MainScope()
    private var payLoading: PayLoading? = null
    /**
     * Lazy lookups resolve on first use, which must come after setContentView in onCreate.
     */
    private val magicView by lazy { findViewById<MagicBoxLayout>(R.id.magic_view) }
    private val stateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    /** Loads the template again with the data it was last given; null until loadDsl runs. */
    private var reloadDsl: (() -> Unit)? = null

    abstract fun getStateLiveData(): MutableLiveData<ApiState.State>?
    abstract fun getDataLiveData(): MutableLiveData<MutableMap<String, Any>>?
    abstract fun onRefresh()
    abstract fun onViewReady()
    abstract fun getPageTitle(): String
    abstract fun onDataFromServer(dataFromServer: Map<String, Any>)

    /**
     * The template's native calls and events are ignored unless a subclass overrides these.
     */
    override fun onCallNativePro(params: Map<String, Any>, notifier: ClickNotifier) = Unit

    override fun onNativeEvent(params: Map<String, Any>) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_common_dsl)
        payLoading = PayLoading(this)
        findViewById<TextView>(R.id.pb_title).text = getPageTitle()
        findViewById<View>(R.id.pb_back).setOnClickListener { finish() }
        stateView.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // Retry both repeats the template load and asks the subclass to fetch its data
                // again; before any loadDsl, only onRefresh runs.
                reloadDsl?.invoke()
                onRefresh()
            }
        })
        getStateLiveData()?.observe(this, Observer { showState(it) })
        getDataLiveData()?.observe(this, Observer { it?.let(::onDataFromServer) })
        // Called last, so the observers are in place before the subclass starts any request that
        // posts state.
        onViewReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        // Hides the dialog so it does not outlive the page; cancelling the scope stops a pending
        // URL query.
        payLoading?.hideLoading()
    }

    private fun showState(state: ApiState.State) {
        // Matching uses State.equals, which compares kind only, so an empty or error state falls
        // to the else branch with its code, and an empty state's null code becomes -1.
        when (state) {
            ApiState.State.SHOW_LOADING -> payLoading?.showLoading()
            ApiState.State.HIDE_LOADING -> payLoading?.hideLoading()
            ApiState.State.SUCCESS -> {
                stateView.visibility = View.GONE
                magicView.visibility = View.VISIBLE
            }
            else -> showError(state.code ?: -1)
        }
    }

    private fun showError(code: Int) {
        stateView.visibility = View.VISIBLE
        magicView.visibility = View.GONE
        val tokenError = ErrorCodeUtils.isTokenError(code)
        stateView.setDescText(getString(if (tokenError) R.string.pb_token_error else R.string.pb_common_net_error_subtitle))
        // A token error gets an empty button label instead of the refresh text.
        stateView.setFillBtnText(if (tokenError) "" else getString(R.string.pb_common_click_refresh))
        StateViewUtils.loadStateImage(stateView, this, "https://resource.example/balance_common_error.webp")
    }

    /** Renders this page's template with the page's and the server's data. */
    fun loadDsl(pageData: Map<String, Any>?, serverData: Map<String, Any>?) {
        // A subclass missing from PAGES returns here without loading and leaves reloadDsl
        // unchanged.
        val fromPage = PAGES[javaClass] ?: return
        reloadDsl = { loadDsl(pageData, serverData) }
        scope.launch {
            val result = BalanceNetService.queryDetailUrl(GetDetailUrlAction().also { it.fromPage = fromPage })
            // Picks the entry whose fromPage equals this page's route, not simply the first entry.
            val url = result.data?.firstOrNull { it.fromPage == fromPage }?.detailUrl
            if (!result.isSuccess || url.isNullOrEmpty()) {
                // A successful reply without a matching URL shows the error view with code -1.
                showError(if (result.isSuccess) -1 else result.code)
                return@launch
            }
            // Copied so that adding the version key leaves the caller's map untouched; a null
            // serverData starts empty.
            val data = HashMap<String, Any?>(serverData.orEmpty())
            data["balanceSdkVersion"] = PBConstants.sdkVersion
            magicView.loadByUrl(url, data, pageData, this@CommonDSLActivity, object : MagicBoxLayout.LoadListener {
                override fun onLoadSuccess() = showState(ApiState.success())
                override fun onLoadFailure(message: String) = showError(-1)
            })
        }
    }

    private companion object {
        /**
         * Maps each concrete page class to the route sent as fromPage and matched in the reply.
         */
        val PAGES = mapOf(
            AddAliAccountMainActivity::class.java to PBRoute.ADD_WITHDRAW_ALI_ACCOUNT_MAIN,
            AddAliAccountManualActivity::class.java to PBRoute.ADD_WITHDRAW_ALI_ACCOUNT_MANUAL,
            AddBankAccountActivity::class.java to PBRoute.ADD_BANK_ACCOUNT,
            AddWithdrawAccountActivity::class.java to PBRoute.ADD_WITHDRAW_ACCOUNT,
            AliAccountInfoConfirmActivity::class.java to PBRoute.ALI_ACCOUNT_INFO_CONFIRM
        )
    }
}
