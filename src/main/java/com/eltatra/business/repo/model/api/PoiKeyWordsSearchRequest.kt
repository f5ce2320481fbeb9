package com.eltatra.business.repo.model.api

import com.cytavel.networking.http.core.ActionValue

/** Keyword search of a city's points and topic maps, one page. */
@ActionValue("rover.searchKeyWords")
class PoiKeyWordsSearchRequest {
    var keyword: String? = null
    var pageNum: Int = 1
    var pageSize: Int = 20
    var sceneType: Int = 0
    var frontCityGuid: String? = null
    var labelIds: ArrayList<String>? = null
    var objectTypes: ArrayList<Int>? = null
    var lat: Double? = null
    var lon: Double? = null
    var mapId: String? = null
}
