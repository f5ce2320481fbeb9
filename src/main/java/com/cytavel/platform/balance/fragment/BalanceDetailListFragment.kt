/*
 * Shows one tab of balance records, grouped by month, inside a pager, and loads its first page
 * only after the fragment is both resumed and visible. The view model publishes two streams. A
 * page state switches between the loading dialog, the list, the empty panel and the error panel.
 * List results either replace the rows (refresh) or append them (load-more). A date range picked
 * by the user is stored here and passed to every refresh and load-more request. Enter and leave
 * tracking events are sent only for the all-type tab, and the leave event is sent only if the
 * enter event was.
 */
package com.cytavel.platform.balance.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.networking.http.core.RetrofitFactory
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.helper.DsdUtil
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.StateViewUtils
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.widget.HMUIStateView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_fragment_balance_detail_list.*

class BalanceDetailListFragment : Fragment() {

    // Inflated once and returned by every later onCreateView, so the same view, adapter and rows
    // survive when the fragment's view is recreated.
    private var contentView: View? = null
    private var loadingDialog: PayLoading? = null

    // Set to -1 when the arguments lack the key and null when there are no arguments; isAllType
    // treats both as the all-records tab.
    private var pageType: Int? = null
    private var tabName: String? = null
    private var fromPage: String? = null
    private var adapter: BalanceDetailListAdapter? = null

    // Both are null until the user picks a range in the date picker; after that, every refresh and
    // load-more is sent with them.
    private var startDate: String? = null
    private var endDate: String? = null

    // The first load runs only when visibleToUser and resumed are both true; dataLoaded stops it
    // from running again, so later reloads come only from the state-view button or the date
    // picker.
    private var visibleToUser = false
    private var resumed = false
    private var dataLoaded = false
    // Set after the enter event is sent; onDestroy checks it so a leave event is never sent
    // without a matching enter.
    private var pageEventSent = false
    // Taken from the second item of the latest non-empty refresh and sent with both page events.
    private var lastCreateDate: String? = null

    // Scoped to this fragment and first created in onCreate through observeViewModel.
    private val viewModel: BalanceDetailListVM by lazy {
        ViewModelProviders.of(this).get(BalanceDetailListVM::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = arguments?.getInt(ARG_TYPE, -1)
        fromPage = arguments?.getString("fromPage", "")
        tabName = arguments?.getString(ARG_TAB_NAME, "")
        // Observed once for the fragment's life: the kept view is handed back on every
        // onCreateView, and a second observer would apply each result twice.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.pb_fragment_balance_detail_list, container, false)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        //ViewPager+Fragment场景，setUserVisibleHint和onResume的调用的生命周期顺序不定。
        // 为防止遗漏数据加载，兼容处理。
        if (visibleToUser && !dataLoaded) {
            loadData()
            dataLoaded = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //用户离开明细列表页
        if (isAllType() && pageEventSent) {
            BalanceDetailListUbtTrack.pageEvent(false, fromPage, lastCreateDate)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        //ViewPager+Fragment场景，setUserVisibleHint和onResume的调用的生命周期顺序不定。
        // 为防止遗漏数据加载，兼容处理。
        if (resumed && isVisibleToUser && !dataLoaded) {
            loadData()
            dataLoaded = true
        }
    }

    private fun initViews() {
        context?.let { context ->
            loadingDialog = PayLoading(context)
            // Pull-to-refresh is turned off; new data comes only from bottom load-more, loadData
            // or the date picker.
            refreshView.setEnableRefresh(false)
            refreshView.setRefreshFooter(ClassicsFooter(context))
            content_rv.layoutManager = LinearLayoutManager(context)
            // The kept view keeps its adapter and the rows it already shows.
            adapter = adapter ?: BalanceDetailListAdapter(null, fromPage, tabName)
            content_rv.adapter = adapter
        }
    }

    private fun loadData() {
        viewModel.refreshRecords(pageType, startDate, endDate)
    }

    private fun bindListeners() {
        refreshView.setOnLoadMoreListener {
            // The last row is the paging cursor; with no rows there is nothing to page from, so no
            // request is made.
            val lastItem = adapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener
            viewModel.loadMoreRecords(pageType, lastItem, startDate, endDate)
        }

        // Whenever the first visible position changes, the pinned header is refilled with that
        // position's month totals.
        pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter() {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHeader(firstVisiblePosition)
            }
        })

        pinned_head_view.setMonthClickListener(object: MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                openDatePicker(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, getVmStartDate())
            }
        })

        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // If a date range is set and the page is empty, the button reopens the picker at
                // the current start date; in every other case, such as an error, it reloads. This
                // matches showEmpty, which shows button text only when a range is set.
                if (isDateRangeSet() && viewModel.getPageState().value == ApiState.State.EMPTY) {
                    openDatePicker(startDate)
                } else {
                    loadData()
                }
            }
        })

        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            val recordInfo = item?.balanceRecord

            val context = context
            if (recordInfo != null && context != null) {
                // Opens the detail page through the router path and attaches the record's
                // identifiers as string parameters; direction is turned into text by the template.
                val uri = ServiceRouter.buildByPath(context, "/balance_detail_info/v2").uri
                val resultUri = com.sankuai.waimai.router.g.e.a(
                    uri,
                    hashMapOf(
                        "fromPage" to "platform_balance_list",
                        "guid" to recordInfo.guid,
                        "applyNo" to recordInfo.applyNo,
                        "createDate" to recordInfo.createDate,
                        "direction" to "${recordInfo.direction}"
                    )
                )
                ServiceRouter.navigate(this.context, resultUri.toString())

                BalanceDetailListUbtTrack.recordExposeOrClick(false, fromPage, tabName, recordInfo)
            }
        }

        adapter?.setOnMonthClickListener(object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                openDatePicker(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, getVmStartDate())
            }

        })
    }

    private fun observeViewModel() {
        viewModel.getPageState().observe(this, Observer { state ->
            when (state) {
                // SHOW_LOADING and HIDE_LOADING only drive the dialog. Any state other than the
                // four named ones is shown as an error, and a missing code becomes -1, which gives
                // the generic network error with a retry button.
                ApiState.State.SHOW_LOADING -> loadingDialog?.showLoading()
                ApiState.State.HIDE_LOADING -> loadingDialog?.hideLoading()

                ApiState.State.EMPTY -> showEmpty(state.msg)
                ApiState.State.SUCCESS -> showContent()
                else -> showError(state.code ?: -1)
            }
        })

        viewModel.getListResult().observe(this, Observer { ldValue ->
            val items = ldValue.getItems()
            val isLoadMore = ldValue.isLoadMore()
            // Load-more results are appended; an empty page adds nothing. State 4 stops the
            // spinner and shows the not-logged-in error, 3 shows the no-more footer, and 1 and 2
            // only stop the spinner.
            if (isLoadMore) {
                if (items != null && items.isNotEmpty()) {
                    adapter?.addData(items)
                }

                when (ldValue.getLoadState()) {
                    1, 2 -> refreshView.finishLoadMore()
                    4 -> {
                        refreshView.finishLoadMore()
                        showError(RetrofitFactory.NOT_LOGIN)
                    }
                    3 -> showNoMore()
                }
            } else {
                // In a refresh, the view model's start date goes to the adapter before rows are
                // replaced. An empty refresh leaves the adapter's rows as they are, and the empty
                // panel comes from the page state instead.
                adapter?.setStartDate(getVmStartDate())
                if (items != null && items.isNotEmpty()) {
                    content_rv.scrollToPosition(0)
                    // The header reads the view model's month items, not the adapter, and is reset
                    // to position 0 to match the scroll back to the top.
                    updateMonthHeader(0)
                    adapter?.setNewData(items)
                    if (items.size > 1) {
                        // With a single item, lastCreateDate keeps its earlier value.
                        lastCreateDate = items[1].balanceRecord?.createDate
                    }
                    // The enter event is sent once per fragment instance, on the first non-empty
                    // refresh of the all-type tab.
                    if (!pageEventSent && isAllType()) {
                        //用户进入明细列表页
                        BalanceDetailListUbtTrack.pageEvent(true, fromPage, lastCreateDate)
                        pageEventSent = true
                    }
                }
                // A refresh that already holds every record closes paging right away, so no
                // load-more is attempted.
                if (ldValue.isNoMore()) {
                    showNoMore()
                }
            }
        })
    }

    // Hides the list and header and turns off load-more. For NOT_LOGIN, the button text is cleared
    // and a token message is shown. Otherwise a retry text is shown, and the button then reaches
    // loadData.
    private fun showError(errorCode: Int) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        context?.let { StateViewUtils.loadStateImage(state_view, it, "https://resource.images.example/balance_common_error.webp") }
        if (errorCode == RetrofitFactory.NOT_LOGIN) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    // A blank or null message falls back to the default empty title.
    private fun showEmpty(errorMsg: String?) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        val titleText = if (errorMsg.isNullOrEmpty()) {
            getString(R.string.pb_common_detail_list_empty_title)
        } else {
            errorMsg
        }
        state_view.setTitleText(titleText)
        // The button and subtitle appear only when a date range is set; this matches the button
        // click handler, which opens the picker in that case.
        if (isDateRangeSet()) {
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            state_view.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            state_view.setFillBtnText("")
            state_view.setDescText("")
        }
        context?.let { StateViewUtils.loadStateImage(state_view, it, "https://resource.images.example/balance_common_empty.png") }
    }

    // Removes any no-more footer from an earlier result, so a fresh list can page again.
    private fun showContent() {
        root_view.setBackgroundResource(R.color.pb_color_f6f6f6)
        pinned_head_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    // Removes all footers before adding one, so repeated calls leave a single no-data footer.
    // finishLoadMore then stops any running spinner.
    private fun showNoMore() {
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(
                NoDataFooterView(it)
            )
        }
        refreshView.finishLoadMore()
    }

    private fun updateMonthHeader(firstVisiblePosition: Int) {
        // The position indexes the view model's month items directly. Blank totals are passed as
        // null, so the header handles empty and missing values the same way.
        val firstVisibleMonthItem = viewModel.getMonthItems()[firstVisiblePosition]
        pinned_head_view.setMonthText(firstVisibleMonthItem?.headData?.monthTime)

        val context = context
        val incomePrefix = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val totalInAmount = firstVisibleMonthItem?.headData?.totalInAmount
        if (totalInAmount.isNullOrEmpty()) {
            pinned_head_view.setIncomeText(incomePrefix, null)
        } else {
            pinned_head_view.setIncomeText(incomePrefix, totalInAmount)
        }

        val expendPrefix = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        val totalOutAmount = firstVisibleMonthItem?.headData?.totalOutAmount
        if (totalOutAmount.isNullOrEmpty()) {
            pinned_head_view.setExpendText(expendPrefix, null)
        } else {
            pinned_head_view.setExpendText(expendPrefix, totalOutAmount)
        }
    }

    // Opens only when the view model's record data has both a start date and a picker description;
    // otherwise the click does nothing. The second date sets where the picker starts: the clicked
    // month, or the current start date for the retry button.
    private fun openDatePicker(defaultPosStartDate: String?) {
        val startDate = getVmStartDate()
        val dateFilterDSL = viewModel.getRecordData()?.datePickerDSL
        if (!startDate.isNullOrEmpty() && !dateFilterDSL.isNullOrEmpty()) {
            context?.let {
                DsdUtil.showDatePicker(
                    it,
                    dateFilterDSL,
                    startDate,
                    defaultPosStartDate,
                    { startDate, endDate ->
                        if (isActivityGone()) return@showDatePicker
                        // The picked dates are stored before refreshing, so later load-more, retry
                        // and empty-state checks use the same range. Picks that arrive after the
                        // activity is gone are ignored.
                        this.startDate = startDate
                        this.endDate = endDate
                        viewModel.refreshRecords(pageType, startDate, endDate)
                    }
                )
            }
        }
    }

    // True when both a start and an end date have been picked.
    private fun isDateRangeSet() = !startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()

    // True when the host activity is missing, finishing or destroyed.
    private fun isActivityGone(): Boolean {
        return activity?.let { activity ->
            activity.isFinishing || activity.isDestroyed
        } ?: true
    }

    // Null or -1 means no type was given, which selects the all-records tab.
    private fun isAllType() = pageType == null || pageType ==-1

    // The start date reported by the view model's record data; this can differ from the startDate
    // field, which holds only the user's pick.
    private fun getVmStartDate(): String? {
        return viewModel.getRecordData()?.startDate
    }

    // Argument keys read in onCreate; fromPage is read with its own literal key.
    companion object {
        const val ARG_TYPE = "type"
        const val ARG_TAB_NAME = "tabName"
    }

}
