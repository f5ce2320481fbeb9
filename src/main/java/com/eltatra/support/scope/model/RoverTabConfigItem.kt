/*
 * One home page tab, as an optional guid and display name.
 */
package com.eltatra.support.scope.model

class RoverTabConfigItem {
    var guid: String? = null
    var name: String? = null
}
