/*
 * Holds one topic map as a search hit carries it: names, cover and address, view and collection
 * counts, creator info, collect state and labels; every field is nullable.
 */
package com.eltatra.business.search.model

import com.eltatra.business.map.model.LabelItem

/** A topic map as search results show it. */
class TopicData {
    var guid: String? = null
    var topicName: String? = null
    var title: String? = null
    var coverUrl: String? = null
    var showAddress: String? = null
    var initialViewNum: Int? = null
    var initialCollectionNum: Int? = null
    var viewNum: Int? = null
    var createUserInfo: Any? = null
    var dingObjectInfo: DingObjectInfo? = null
    var labelInfoList: List<LabelItem>? = null
}
