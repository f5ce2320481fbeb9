/*
 * One callback that receives the picked city as a ProvinceItem.
 */
package com.eltatra.business.cityselect

import com.eltatra.support.scope.model.ProvinceItem

interface CitySelectListener {
    fun onCitySelected(city: ProvinceItem)
}
