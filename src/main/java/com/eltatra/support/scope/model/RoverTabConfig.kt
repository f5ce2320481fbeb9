package com.eltatra.support.scope.model

/** The home page's tabs. */
class RoverTabConfig {
    var tabs: List<RoverTabConfigItem>? = null
}
