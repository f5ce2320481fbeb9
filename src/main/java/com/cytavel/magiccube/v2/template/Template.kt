// Plain stand-in for the maker's DSL engine (see WORKING.md): a loaded template's data scope.
// `${a.b}` reads the path a.b of the data map; a value that is one whole expression keeps its type.
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.data.ValueWrapper

class Template internal constructor(
    internal val data: MutableMap<String, Any?>,
    private val onAction: (Map<String, Any>) -> Unit
) {

    fun resolve(expr: Any?): ValueWrapper = ValueWrapper(resolveAny(expr))

    /** Runs an action of the template (a click or a hook) with its values resolved. */
    @Suppress("UNCHECKED_CAST")
    fun dispatch(action: Any?) {
        (resolveAny(action) as? Map<String, Any>)?.let(onAction)
    }

    private fun resolveAny(expr: Any?): Any? = when (expr) {
        is String -> EXPR.matchEntire(expr)?.let { lookup(it.groupValues[1]) }
            ?: EXPR.replace(expr) { lookup(it.groupValues[1])?.toString() ?: "" }
        is Map<*, *> -> expr.entries.associate { it.key.toString() to resolveAny(it.value) }
        is List<*> -> expr.map { resolveAny(it) }
        else -> expr
    }

    private fun lookup(path: String): Any? = path.trim().split('.').fold(data as Any?) { v, key ->
        when (v) {
            is Map<*, *> -> v[key]
            is List<*> -> key.toIntOrNull()?.let { v.getOrNull(it) }
            else -> null
        }
    }

    private companion object {
        val EXPR = Regex("""\$\{([^}]*)}""")
    }
}
