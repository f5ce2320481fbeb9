package com.eltatra.support.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.bg
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.dh

open class RoverCoroutineScope(
    parent: Job? = null,
) : CoroutineScope {
    /**
     * Coroutines launched here are children of job, so cancel() stops them all and ends the scope.
     * cancelChildren() stops them but leaves the scope usable.
     */
    private val job: Job = dh.a(parent)

    override val coroutineContext: CoroutineContext
        get() = bg.h() + job

    fun cancel() {
        job.cancel()
    }

    fun cancelChildren() {
        job.cancelChildren()
    }
}
