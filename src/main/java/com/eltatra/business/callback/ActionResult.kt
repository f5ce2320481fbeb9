package com.eltatra.business.callback

import com.eltatra.business.map.model.PointItem

/** Tells a card whether the collect action on its item went through. */
interface ActionResult {
    fun onResult(success: Boolean, item: PointItem)
}
