/*
 * One media entry of a point's media list, held only as its URL.
 */
package com.eltatra.business.map.model

class MediaInfoItem {
    var mediaUrl: String? = null
}
