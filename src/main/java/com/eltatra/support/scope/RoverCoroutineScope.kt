/*
 * Supplies a coroutine scope that runs on the main dispatcher under a supervisor job, so one
 * failing child leaves its siblings and the scope running.
 */
package com.eltatra.support.scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.SupervisorJob

open class RoverCoroutineScope(
    parent: Job? = null,
) : CoroutineScope {
    /**
     * A cancelled parent also cancels this job and every coroutine launched in this scope.
     */
    private val job: Job = SupervisorJob(parent)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancel() {
        job.cancel()
    }

    /**
     * Unlike cancel, this leaves the scope usable for new launches.
     */
    fun cancelChildren() {
        job.cancelChildren()
    }
}
