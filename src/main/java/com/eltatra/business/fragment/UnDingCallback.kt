/*
 * When the undo request succeeds, it clears the item's dingFlag and rebinds the gallery row at
 * position 0. On failure the row stays as it was. The response payload is always ignored.
 */
package com.eltatra.business.fragment

import com.eltatra.business.map.RoverGalleryViewHolder
import com.eltatra.business.map.model.PointItem

internal class UnDingCallback(
    private val itemData: PointItem,
    private val holder: RoverGalleryViewHolder
) : Function2<Boolean, Any?, Unit> {
    override fun invoke(success: Boolean, any: Any?) {
        if (success) {
            itemData.dingState?.let { state -> state.dingFlag = false }
            holder.bindData(itemData, 0)
        }
    }
}
