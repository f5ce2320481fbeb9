/*
 * Colours are strings read by Color.parseColor. Border and track fields feed
 * AbstractRoverMarkerView and MarkerBitmapGenerator.
 */
package com.eltatra.business.repo.model.entity

import com.eltatra.business.map.model.ObjectExtItem

/** How one marker is drawn. */
class StyleJson {
    var title: String? = null
    var subTitle: String? = null
    var cornerPic: String? = null
    var cornerPicType: Int? = null
    var cardFillColor: String? = null
    var cardBorderColor: String? = null
    var textColor: String? = null
    var recommendColor: String? = null
    var offsetX: Int? = null
    var offsetY: Int? = null
    var offsetXDp: Int? = null
    var offsetYDp: Int? = null
    /**
     * True by default, but a border also needs a non-empty cardBorderColor and a content
     * rectangle.
     */
    var drawContentBorder: Boolean = true
    var objectExtList: List<ObjectExtItem>? = null
    /**
     * With trackDay 2 and trackIndex 5 the badge reads "D2·5"; with trackDay null it reads "5".
     */
    var trackDay: Int? = null
    var trackIndex: Int = 0
    /**
     * A null or unparsable colour falls back to #00AEFF.
     */
    var trackColor: String? = null
}
