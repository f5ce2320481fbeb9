// Plain stand-in for the maker's DSL engine (see WORKING.md): the page answers a native call through it.
package com.cytavel.magiccube.v2.click

interface ClickNotifier {
    /** Puts [data] into the template's data under [name] and renders the template again. */
    fun notifyEvent(name: String, data: Map<String, Any?>)
}
