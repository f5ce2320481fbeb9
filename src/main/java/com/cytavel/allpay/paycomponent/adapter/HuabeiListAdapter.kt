/*
 * Shows instalment options as fixed-width cells, with three cells sharing the display width that
 * remains after a 66 dp margin; each cell's selected state comes from its bean's selected flag.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.utils.DimenUtils
import kotlin.math.ceil

class HuabeiListAdapter(
    mContext: Context,
    mDatas: List<HuaBeiInfoBean>
) : BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.pay_view_item_huabei, mDatas) {
    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        val holderLayoutParams: ViewGroup.LayoutParams = helper.itemView.layoutParams
        // At 1080 px width and density 3, dpToPx(66) is 199, so each cell is (1080 − 199) / 3 =
        // 293 px.
        holderLayoutParams.width = (DimenUtils.getDisplayWidth(mContext) - dpToPx(66f)) / 3

        helper.getView<TextView>(R.id.benjin_tv).text = mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)
        // Only the string "0" shows the fee-free text; any other value, including null, shows the
        // per-instalment fee.
        if ("0" == item.hasFee) {
            helper.getView<TextView>(R.id.fenqi_tv).text = mContext.getString(R.string.pay_huabei_free)
        } else {
            helper.getView<TextView>(R.id.fenqi_tv).text = mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        }
        // A null selected flag is drawn as unselected.
        helper.getView<RelativeLayout>(R.id.huabei_holder).isSelected = item.selected ?: false
    }

    companion object {
        fun dpToPx(dp: Float): Int {
            // Adds 0.5 before rounding up, so 66 dp at density 3 gives 199 instead of 198.
            return ceil((dp * Resources.getSystem().displayMetrics.density + 0.5f).toDouble()).toInt()
        }
    }
}
