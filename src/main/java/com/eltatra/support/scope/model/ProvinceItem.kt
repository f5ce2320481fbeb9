package com.eltatra.support.scope.model

/** A city (or a province, with its cities as children). */
class ProvinceItem {
    var guid: String = ""
    var name: String? = null
    var lat: Double = 0.0
    var lon: Double = 0.0
    var scaleNum: Float? = null
    var nationalFlagUrl: String? = null
    var children: List<ProvinceItem> = emptyList()
}
