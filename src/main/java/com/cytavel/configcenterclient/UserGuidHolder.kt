package com.cytavel.configcenterclient

import java.util.Base64

/** Where the config centre reads the user's GUID on each load. */
class UserGuidHolder {
    interface GuidProvider {
        fun getGuid(): Any?
    }

    companion object {
        var guidProvider: GuidProvider? = null
    }
}

/** Encodes a user GUID for the config centre's client info. */
object GuidEncoder {
    @JvmStatic
    fun encode(guid: String): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(guid.toByteArray())
}
