/*
 * Completes a ping request from the map tab. It always hides the loading indicator. On success it
 * sets the item's dingFlag and sends a local broadcast with the point's guid as "mapId", so
 * receivers in the same process can update.
 */
package com.eltatra.business.fragment

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.RoverDingResult
import com.eltatra.business.repo.model.entity.UserMapItemData

internal class PingCallback(
    private val fragment: RoverTabMapFragment,
    private val item: UserMapItemData,
    private val point: PointItem
) : Function2<Boolean, RoverDingResult?, Unit> {
    override fun invoke(success: Boolean, result: RoverDingResult?) {
        // Runs before the success check, so a failed request does not leave the loading indicator
        // showing.
        fragment.hideLoading()
        if (success) {
            item.dingObjectInfo?.dingFlag = true
            LocalBroadcastManager.getInstance(fragment.requireContext())
                .sendBroadcast(Intent("com.eltatra.action.ping").apply { putExtra("mapId", point.guid) })
        }
    }
}
