/*
 * A label with its guid and display name, as listed on points, map cards and city option results.
 */
package com.eltatra.business.map.model

class LabelItem {
    var guid: String? = null
    var labelName: String? = null
}
