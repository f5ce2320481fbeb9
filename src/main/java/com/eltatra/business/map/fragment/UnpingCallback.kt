/*
 * On a successful unpin reply, marks the item as no longer pinned, hands it to the caller's result
 * and broadcasts a local intent carrying the item's guid under mapId. A failed reply leaves
 * everything unchanged.
 */
package com.eltatra.business.map.fragment

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltatra.business.callback.ActionResult
import com.eltatra.business.map.model.PointItem

internal class UnpingCallback(
    private val item: PointItem,
    private val resultCall: ActionResult,
    private val fragment: RoverMapDetailFragment
) : ((Boolean, Any?) -> Unit) {
    // Taken when the tap is made, since the reply may come after the page is left.
    private val appContext = fragment.requireContext().applicationContext

    override fun invoke(isSuccess: Boolean, result: Any?) {
        if (isSuccess) {
            // A null dingState skips the flag but still reports and broadcasts.
            item.dingState?.dingFlag = false
            resultCall.onResult(isSuccess, item)
            val intent = Intent("com.eltatra.action.unping")
            intent.putExtra("mapId", item.guid)
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }
    }

}
