/*
 * One point's marker style: the code MarkerBitmapLoader maps to a view, and the StyleJson that
 * view and the badge step read.
 */
package com.eltatra.business.repo.model.entity

class MapStyleItem {
    var styleType: Int? = null
    var styleJson: StyleJson? = null
}
