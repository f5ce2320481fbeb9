// The views of layout pb_fragment_balance_detail_list as the Kotlin Android Extensions plugin
// (gone in Kotlin 2) would have offered them on a Fragment: each a findViewById on its view.
package kotlinx.android.synthetic.main.pb_fragment_balance_detail_list

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.ui.widget.HMUIStateView
import com.hello.rover.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.root_view: View get() = requireView().findViewById(R.id.root_view)
val Fragment.refreshView: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshView)
val Fragment.content_rv: RecyclerView get() = requireView().findViewById(R.id.content_rv)
val Fragment.pinned_head_view: MonthHeadView get() = requireView().findViewById(R.id.pinned_head_view)
val Fragment.state_view: HMUIStateView get() = requireView().findViewById(R.id.state_view)
