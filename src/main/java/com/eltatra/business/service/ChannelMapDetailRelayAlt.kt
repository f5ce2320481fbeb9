/*
 * Has the same adapter shape as ChannelMapDetailRelay: each reply is forwarded with the channel
 * string captured at construction, placed between the success flag and the data.
 */
package com.eltatra.business.service

import com.eltatra.business.map.model.MapDetailData

internal class ChannelMapDetailRelayAlt(
    private val callback: (Boolean, String, MapDetailData?) -> Unit,
    private val channel: String,
) : (Boolean, MapDetailData?) -> Unit {
    override fun invoke(success: Boolean, data: MapDetailData?) {
        callback(success, channel, data)
    }
}
