package com.eltatra.support.scope.model

/** The home page's tabs. */
class RoverTabConfig {
    var items: List<RoverTabConfigItem>? = null
}
