/*
 * Holds one quick filter category: its guid, type, display name and icon address.
 */
package com.eltatra.business.model

class MapFilterItem {

    /**
     * 快选筛选分类的唯一标示
     */
    var guid: String = ""

    var type:String = ""

    var name:String = ""

    /**
     * 快选筛选分类Icon地址
     */
    var iconPic: String = ""
}
