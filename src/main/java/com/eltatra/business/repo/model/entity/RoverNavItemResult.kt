/*
 * Wraps the navigation bar's items; the list may be null.
 */
package com.eltatra.business.repo.model.entity

class RoverNavItemResult {
    var navbarItemList: List<RoverNavItem>? = null
}
