/*
 * Shows a full-screen dialog that lists places in a horizontal list, with a title naming the
 * current city, a close image and a button that opens a web page for the recommend id. The factory
 * puts the layout id, places and recommend id straight into fields. onSaveInstanceState writes
 * them to a Bundle, with the places as JSON, and onCreateView reads them back before inflating.
 * onViewCreated wires the list and title and then hands the buttons to initViews, while onStart
 * styles the window each time the dialog is shown.
 */
package com.eltatra.business.album.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.hello.rover.R
import com.cytavel.mapbundle.LocationManager
import com.eltatra.business.album.fragment.adapter.RoverRECAdapter
import com.eltatra.business.map.ext.onSingleClick
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.support.scope.RoverTabStore
import com.eltatra.support.scope.activity.RoverWebActivity

class RECDialogFragment : DialogFragment() {
    companion object Factory {
        private const val LAYOUT_ID_KEY = "layout_id"
        private const val POI_LIST_KEY = "poi_list"
        private const val RECOMMEND_ID_KEY = "recommend_id"
        /**
         * The values go into fields, not fragment arguments, so after recreation they come back
         * only through onSaveInstanceState. A recommend id of 42L is stored as "42", and null
         * stays null.
         */
        fun newInstance(@LayoutRes layoutId: Int, poiList: List<PoiKeywordsData>,
                        recommendId: Long?): RECDialogFragment {
            val fragment = RECDialogFragment()
            fragment.layoutId = layoutId
            fragment.poiList = poiList
            fragment.recommendId = recommendId?.toString()
            return fragment
        }
    }

    private var layoutId = 0
    private var poiList: List<PoiKeywordsData> = mutableListOf()
    /**
     * Built lazily on first use in onViewCreated, which comes after onCreateView may have replaced
     * poiList from saved state, so the adapter takes the restored list. The click callback ignores
     * both of its arguments.
     */
    private val roverRECAdapter by lazy {
        RoverRECAdapter(poiList) { _, _ -> }
    }

    private var recommendId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A recreated dialog gets its layout id, places and recommend id back before inflating.
        savedInstanceState?.let {
            layoutId = it.getInt(LAYOUT_ID_KEY)
            // The places are read back from the JSON string that onSaveInstanceState wrote under
            // the same key.
            poiList = JSON.parseArray(it.getString(POI_LIST_KEY), PoiKeywordsData::class.java)
            recommendId = it.getString(RECOMMEND_ID_KEY)
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(LAYOUT_ID_KEY, layoutId)
        outState.putString(POI_LIST_KEY, JSON.toJSONString(poiList))
        outState.putString(RECOMMEND_ID_KEY, recommendId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recTlv)
            .layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recTlv).adapter = roverRECAdapter
        requireView().findViewById<TextView>(R.id.title_tv).text =
            "欢迎来到「${LocationManager.getInstance().getCurrentLocation().city ?: "本地"}」"
        initViews(view)
    }

    override fun onStart() {
        super.onStart()
        // A transparent background, zero decor padding and a MATCH_PARENT size let the inflated
        // layout cover the whole window instead of a framed box.
        dialog?.window?.apply {
            // 设置背景透明
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, // 全屏显示
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Back presses and outside touches do not close the dialog, so only the close image
        // dismisses it.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun initViews(view: View) {

        requireView().findViewById<ImageView>(R.id.finifshIv).onSingleClick {
            dismiss()
        }

        requireView().findViewById<AppCompatButton>(R.id.checKAllBtn).onSingleClick {
            // With a null recommend id the button does nothing; otherwise the id string is turned
            // into a map content URL and opened in the web activity.
            recommendId?.let {
                RoverWebActivity.launch(requireActivity(),
                    RoverTabStore.getInstance().buildMapContentUrl(it))
            }
        }

    }


    /**
     * This runs after the view already exists, so reading the layout id again here does not change
     * what was inflated.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            layoutId = it.getInt(LAYOUT_ID_KEY)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
