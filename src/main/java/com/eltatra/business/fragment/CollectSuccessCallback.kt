/*
 * Handles the outcome of a collect request for a gallery item. On success it sets the item's
 * dingFlag, rebinds the row at position 0, and, when a result is returned, shows a prompt whose
 * confirm action opens that map's detail screen. On failure nothing changes.
 */
package com.eltatra.business.fragment

import com.hello.rover.R
import com.eltatra.business.dialog.RoverCollectPromptDialog
import com.eltatra.business.map.RoverGalleryViewHolder
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.RoverDingResult

internal class CollectSuccessCallback(
    private val itemData: PointItem,
    private val holder: RoverGalleryViewHolder,
    private val fragment: RoverTabMapFragment
) : Function2<Boolean, RoverDingResult?, Unit> {
    override fun invoke(success: Boolean, result: RoverDingResult?) {
        if (success) {
            itemData.dingState?.let { state -> state.dingFlag = true }
            holder.bindData(itemData, 0)
            // A success with a null result still updates the row, but no prompt is shown.
            result?.let { dingResult ->
                val dialog = RoverCollectPromptDialog(fragment.requireContext())
                dialog.setContent(R.layout.rover_collect_success_layout, dingResult.mapId, onConfirm = MyMapOpenAction(fragment, dingResult))
                dialog.showPrompt()
            }
        }
    }
}
