package com.eltatra.business.map.model

class ObjectExtItem {
    var extName: String? = null
    var extText: String? = null
    var extChannelIcon: String? = null
    var extScore: String? = null

    /** "name text", or whichever of the two is set. */
    fun parseExtendText(): CharSequence = listOfNotNull(extName, extText).filter { it.isNotEmpty() }.joinToString(" ")
}
