/*
 * Result callback that ignores its Boolean argument, for calls whose outcome needs no handling.
 */
package com.eltatra.business.fragment

internal object NoopBooleanCallback : Function1<Boolean, Unit> {
    override fun invoke(success: Boolean) = Unit
}
