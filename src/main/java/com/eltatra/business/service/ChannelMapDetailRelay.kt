/*
 * Adapts a two-argument map-detail callback to a three-argument one by inserting the channel fixed
 * at construction, so receivers can tell replies apart.
 */
package com.eltatra.business.service

import com.eltatra.business.map.model.MapDetailData

internal class ChannelMapDetailRelay(
    private val callback: (Boolean, String, MapDetailData?) -> Unit,
    private val channel: String,
) : (Boolean, MapDetailData?) -> Unit {
    override fun invoke(success: Boolean, data: MapDetailData?) {
        callback(success, channel, data)
    }
}
