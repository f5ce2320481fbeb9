/*
 * A tracking event is a kind, positional names and an ordered map of business fields. Each
 * subclass fixes the kind and passes its constructor arguments as the names.
 */
package com.cytavel.hiubt.event

/** A tracking event: its kind, names and the business fields put on it. */
open class BaseUbtEvent(private val kind: String, private vararg val names: Any) {
    private val info = LinkedHashMap<String, Any?>()

    /**
     * putParam and put are aliases. A repeated key overwrites the value but keeps its first
     * position.
     */
    fun putBusinessInfo(key: String, value: Any?) {
        info[key] = value
    }

    fun putParam(key: String, value: Any?) = putBusinessInfo(key, value)

    fun put(key: String, value: Any?) = putBusinessInfo(key, value)

    /**
     * Example: ClickButtonEvent("home", "p1", "b2") after put("x", 1) prints Click[home, p1, b2]
     * {x=1}.
     */
    override fun toString() = "$kind${names.toList()} $info"
}

class PageViewEvent(category: String, pageId: String) : BaseUbtEvent("PageView", category, pageId)

class PageViewOutEvent(category: String, pageId: String) : BaseUbtEvent("PageViewOut", category, pageId)

class ExposeEvent(category: String, pageId: String, elementId: String, elementName: String, count: Int) :
    BaseUbtEvent("Expose", category, pageId, elementId, elementName, count)

class ClickButtonEvent(category: String, pageId: String, buttonId: String) :
    BaseUbtEvent("Click", category, pageId, buttonId)

class UbtCustomEvent(eventName: String, category: String) : BaseUbtEvent("Custom", eventName, category)
