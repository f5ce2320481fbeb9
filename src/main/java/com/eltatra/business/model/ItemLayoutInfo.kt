/*
 * A gallery card's width, its side margins, and the horizontal offset that scrollToIndex scrolls
 * to; all are 0 until set.
 */
package com.eltatra.business.model

class ItemLayoutInfo {
    var width: Int = 0
    var marginLeft: Int = 0
    var marginRight: Int = 0
    var scrollX: Int = 0
}
