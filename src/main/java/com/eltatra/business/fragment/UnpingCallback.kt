/*
 * Mirrors the ping completion for removal. It always hides the loading indicator. On success it
 * clears the item's dingFlag when the item is present, and broadcasts the unping action with the
 * point's guid as "mapId".
 */
package com.eltatra.business.fragment

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltatra.business.map.model.PointItem
import com.eltatra.business.repo.model.entity.UserMapItemData

internal class UnpingCallback(
    private val fragment: RoverTabMapFragment,
    private val data: UserMapItemData?,
    private val point: PointItem
) : Function2<Boolean, Any?, Unit> {
    override fun invoke(success: Boolean, any: Any?) {
        fragment.hideLoading()
        if (success) {
            // With null data the flag update is skipped, but the broadcast is still sent.
            data?.dingObjectInfo?.dingFlag = false
            LocalBroadcastManager.getInstance(fragment.requireContext())
                .sendBroadcast(Intent("com.eltatra.action.unping").apply { putExtra("mapId", point.guid) })
        }
    }
}
