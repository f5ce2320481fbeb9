/*
 * Native detail page for one balance record. The record is identified by query parameters in the
 * intent's data URI. loadArguments reads them and starts the request in BalanceDetailInfoVM.
 * observeData then follows two LiveData streams. The state stream shows or hides the loading
 * dialog and switches between the content view and the error view. The detail stream supplies a
 * map whose dslUrl is loaded into the MagicBoxLayout, together with the map and two extra keys.
 * The retry button on the error view repeats the request with the stored arguments.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.util.ErrorCodeUtils
import com.cytavel.platform.balance.util.StateViewUtils
import com.cytavel.platform.balance.vm.BalanceDetailInfoVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import androidx.fragment.app.FragmentActivity

/**
 * 一级详情页
 */
class BalanceDetailInfoActivity : FragmentActivity() {

    private var immersionBar: ImmersionBar? = null
    private var payLoading: PayLoading? = null
    private var fromPage: String? = null

    /**
     * Kept as fields so the retry button can send the same request again.
     */
    private var guid: String? = null
    private var applyNo: String? = null
    /**
     * A missing or non-numeric value is stored as null, which makes loadArguments finish the
     * screen.
     */
    private var direction: Int? = null
    private var createDate: String? = null

    private val detailInfoVm by lazy {
        ViewModelProviders.of(this).get(BalanceDetailInfoVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, because every later step looks up views by id.
        setContentView(R.layout.pb_activity_balance_detail_info)

        // The request starts before the observers are attached. LiveData delivers its latest value
        // once the activity is started, and by then payLoading and the views already exist.
        loadArguments()
        initViews()
        bindListeners()
        observeData()
    }

    /**
     * Releases the bar set up in initImmersionBar.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    /**
     * For example, a URI with guid=a&applyNo=b&direction=x gives a null direction, so the screen
     * finishes and no request is sent. fromPage and createDate are optional and are read only
     * after this check.
     */
    private fun loadArguments() {
        guid = intent.data?.getQueryParameter("guid")
        applyNo = intent.data?.getQueryParameter("applyNo")
        direction = intent.data?.getQueryParameter("direction")?.toIntOrNull()
        val guidNotNull = guid
        val applyNoNotNull = applyNo
        val directionNotNull = direction

        // finish() does not stop onCreate, so initViews, bindListeners and observeData still run
        // after this return.
        if (guidNotNull.isNullOrEmpty() || applyNoNotNull.isNullOrEmpty() || directionNotNull == null) {
            finish()
            return
        }

        fromPage = intent.data?.getQueryParameter("fromPage")
        createDate = intent.data?.getQueryParameter("createDate")

        // Non-null locals are passed because guid, applyNo and direction are mutable properties,
        // which Kotlin will not smart-cast. createDate may be null.
        detailInfoVm.getBalanceDetailInfo(
            guidNotNull,
            applyNoNotNull,
            createDate,
            directionNotNull
        )

    }

    private fun observeData() {
        detailInfoVm.getState().observe(this, Observer {
            // Loading states only toggle the dialog. SUCCESS shows the content view. Every other
            // state shows the error view, using -1 when the state carries no code.
            when (it) {
                ApiState.State.SHOW_LOADING -> {
                    payLoading?.showLoading()
                }
                ApiState.State.HIDE_LOADING -> {
                    payLoading?.hideLoading()
                }
                ApiState.State.SUCCESS -> {
                    showContent()
                }
                else -> {
                    showError(it.code ?: -1)
                }
            }
        })

        detailInfoVm.getDetailInfo().observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            // The update is ignored unless the map has a non-empty dslUrl string.
            val dslUrl = it["dslUrl"] as? String
            if (dslUrl.isNullOrEmpty()) {
                return@Observer
            }

            // The server map is copied into a new map, so adding fromPage and balanceSdkVersion
            // leaves the LiveData's map unchanged. A missing fromPage is sent as an empty string.
            val map = mutableMapOf<String, Any>()
            map.putAll(it)
            map["fromPage"] = fromPage ?: ""
            map["balanceSdkVersion"] = PBConstants.sdkVersion

            findViewById<MagicBoxLayout>(R.id.magic_view)
                .loadByUrl(dslUrl, map, null, null, null)

        })

    }

    /**
     * A token error shows its own text and sets the button text to empty. Any other code shows the
     * network-error text with a refresh button, whose click is bound in bindListeners.
     */
    private fun showError(code: Int) {
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.VISIBLE
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.GONE
        if (ErrorCodeUtils.isTokenError(code)) {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_token_error))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText("")
        } else {
            findViewById<HMUIStateView>(R.id.state_view).setDescText(getString(R.string.pb_common_net_error_subtitle))
            findViewById<HMUIStateView>(R.id.state_view).setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        StateViewUtils.loadStateImage(
            findViewById<HMUIStateView>(R.id.state_view),
            this,
            "https://resource.example/balance_common_error.webp"
        )
    }

    /**
     * This reverses the visibility set in showError, so only one of the two views is shown at a
     * time.
     */
    private fun showContent() {
        findViewById<MagicBoxLayout>(R.id.magic_view).visibility = View.VISIBLE
        findViewById<HMUIStateView>(R.id.state_view).visibility = View.GONE
    }

    private fun initViews() {
        initImmersionBar()
        // Created here so the state observer attached later in onCreate can use it; until then the
        // null-safe calls skip it.
        payLoading = PayLoading(this)
    }

    private fun bindListeners() {
        findViewById<HMUITopBarNew>(R.id.title_bar)
            .setOnLeftClickListener { finish() }

        findViewById<HMUIStateView>(R.id.state_view)
            .setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
                override fun onClick() {
                    // Uses the stored fields, which may be null, because this listener is bound
                    // even when loadArguments finished early.
                    detailInfoVm.getBalanceDetailInfo(guid, applyNo, createDate, direction)
                }
            })
    }

    private fun initImmersionBar() {
        // Kept in a field so onDestroy can destroy it. The transparent status bar sits behind the
        // title bar, and its dark font keeps the text readable.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(findViewById<HMUITopBarNew>(R.id.title_bar))
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

}
