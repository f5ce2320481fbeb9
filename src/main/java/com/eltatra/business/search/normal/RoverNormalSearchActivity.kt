/*
 * Runs a keyword search scoped to one city and lists the hits as plain text rows. The city arrives
 * as a JSON extra written by launch and is parsed in onCreate. The keyboard's search action calls
 * search, which sends the keyword and city guid to the data service and rebuilds the list from the
 * reply. Tapping a row hands its hit to open, which picks the map-detail or point-detail screen by
 * objectType.
 */
package com.eltatra.business.search.normal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.map.RoverMapDetailActivity
import com.eltatra.business.map.RoverPointDetailActivity
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.api.PoiKeyWordsSearchRequest
import com.eltatra.business.search.model.PoiKeywordsData
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.activity.RoverBaseActivity
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.model.ProvinceItem

/**
 * Keyword search of the points and topic maps of one city; a hit opens its detail screen.
 */
class RoverNormalSearchActivity : RoverBaseActivity() {

    private var city: ProvinceItem? = null

    override fun getLayoutId() = R.layout.rover_normal_search_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves city null; the hint then names no city and the request carries no
        // city guid.
        city = intent.getStringExtra(EXTRA_CITY)?.let { JSON.parseObject(it, ProvinceItem::class.java) }
        val input = findViewById<EditText>(R.id.rover_search_input)
        input.hint = "搜索${city?.name ?: ""}的地点"
        findViewById<TextView>(R.id.rover_search_cancel).setOnClickListener { finish() }
        // Only the search action runs a query and returns true to consume the event; any other
        // action returns false so the default handling still applies.
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.text.toString())
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    private fun search(keyword: String) {
        val request = PoiKeyWordsSearchRequest()
        request.keyword = keyword
        request.frontCityGuid = city?.guid
        val dataService: UserRelationService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE")
        dataService.searchPoiKeyWords(request) { _, result ->
            val list = findViewById<LinearLayout>(R.id.rover_search_result_list)
            // Each reply clears the rows first, so a new search replaces the previous hits instead
            // of adding to them; a null result leaves the list empty.
            list.removeAllViews()
            result?.getData().orEmpty().forEach { hit ->
                list.addView(TextView(this).apply {
                    text = hit.operationPoint?.title ?: hit.topic?.topicName
                    val pad = DimensionUtils.dpToPx(12)
                    setPadding(pad, pad, pad, pad)
                    setOnClickListener { open(hit) }
                })
            }
        }
    }

    private fun open(hit: PoiKeywordsData) {
        // objectType 6 opens the map detail screen with the object id as map id; every other type,
        // 1 included, becomes a PointItem for the point detail screen.
        if (hit.objectType == 6) {
            RoverMapDetailActivity.open(this, hit.objectId ?: "", from = "topic")
        } else {
            val pointItem = PointItem()
            pointItem.guid = hit.objectId
            pointItem.title = hit.operationPoint?.title
            RoverPointDetailActivity.launch(this, pointItem)
        }
    }

    companion object NormalSearchCompanion {
        private const val EXTRA_CITY = "city"

        fun launch(context: Context, city: ProvinceItem?) {
            val intent = Intent(context, RoverNormalSearchActivity::class.java)
            city?.let { intent.putExtra(EXTRA_CITY, JSON.toJSONString(it)) }
            context.startActivity(intent)
        }
    }
}
