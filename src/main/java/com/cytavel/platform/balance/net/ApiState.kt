/*
 * Describes the load states the balance pages post to LiveData, as shared constants or, for empty
 * and error, new instances with details.
 */
package com.cytavel.platform.balance.net

/** 接口加载状态：States compare by kind only; an error or empty state carries its code and message. */
object ApiState {

    class State private constructor(private val kind: Int, val code: Int? = null, val msg: String? = null) {
        /**
         * Kind-only equality makes error(5, msg) equal to ERROR, so matching against the constants
         * ignores code and message.
         */
        override fun equals(other: Any?) = other is State && other.kind == kind
        override fun hashCode() = kind

        companion object {
            @JvmField val SHOW_LOADING = State(0)
            @JvmField val HIDE_LOADING = State(1)
            @JvmField val SUCCESS = State(2)
            @JvmField val EMPTY = State(3)
            @JvmField val ERROR = State(4)

            internal fun of(kind: Int, code: Int?, msg: String?) = State(kind, code, msg)
        }
    }

    fun loading() = State.SHOW_LOADING
    fun dismissLoading() = State.HIDE_LOADING
    fun success() = State.SUCCESS
    fun empty(msg: String?) = State.of(3, null, msg)
    fun error(code: Int, msg: String) = State.of(4, code, msg)
}
