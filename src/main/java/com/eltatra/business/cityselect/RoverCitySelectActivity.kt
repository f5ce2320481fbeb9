/*
 * Loads the map configuration through the user-relation data service. Each group's provinces
 * become header rows, with their cities as indented, clickable rows beneath. Tapping a city passes
 * it to the listener held in the companion object and closes the screen. That listener is static
 * and lives beyond the activity until it is replaced, so it has to be registered before the pick.
 */
package com.eltatra.business.cityselect

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.utils.DimensionUtils
import com.eltatra.business.service.UserRelationService
import com.eltatra.support.scope.activity.RoverBaseActivity
import com.eltatra.support.scope.locator.ServiceLocator
import com.eltatra.support.scope.model.ProvinceItem

/**
 * City picker: the configured provinces with their cities; picking a city tells the registered
 * listener and closes.
 */
class RoverCitySelectActivity : RoverBaseActivity() {

    override fun getLayoutId() = R.layout.rover_city_select_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.rover_city_select_back).setOnClickListener { finish() }
        val dataService: UserRelationService = ServiceLocator.queryDataService("USERRELATION_DATESERVICE")
        dataService.loadMapConfig { _, _, groups ->
            val list = findViewById<LinearLayout>(R.id.rover_city_select_list)
            // Null group lists and null data lists are treated as empty, so such a load leaves the
            // list with no rows.
            groups.orEmpty().flatMap { it.data.orEmpty() }.forEach { province ->
                list.addView(row(province.name, false))
                province.children.forEach { city ->
                    list.addView(row(city.name, true).apply { setOnClickListener { select(city) } })
                }
            }
        }
    }

    private fun row(text: String?, city: Boolean) = TextView(this).apply {
        this.text = text
        // Cities get 24 dp of side padding against 12 dp for provinces; that difference is what
        // shows the nesting.
        val pad = DimensionUtils.dpToPx(if (city) 24 else 12)
        setPadding(pad, DimensionUtils.dpToPx(10), pad, DimensionUtils.dpToPx(10))
    }

    private fun select(city: ProvinceItem) {
        // With no registered listener the pick is dropped and the screen still closes.
        listener?.onCitySelected(city)
        finish()
    }

    companion object {
        private var listener: CitySelectListener? = null

        /** The one listener told of the next pick; a new registration replaces it. */
        fun registerListener(l: CitySelectListener) {
            listener = l
        }
    }
}
