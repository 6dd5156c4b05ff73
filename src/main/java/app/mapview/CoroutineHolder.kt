/*
 * Makes each subclass its own CoroutineScope, built from a Job, the given dispatcher and a name;
 * cancelScope cancels that Job and its child coroutines, and resetScope then swaps in a new Job
 * and context so launching works again.
 */
package app.mapview

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

abstract class CoroutineHolder(
    private val dispatcher: CoroutineDispatcher,
    private val scopeName: String
) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = scope

    private var job: Job = createJob()
    /**
     * Must follow job, because initializers run in order and createCoroutineScope reads job.
     */
    private var scope: CoroutineContext = createCoroutineScope()

    private fun createCoroutineScope(): CoroutineContext {
        return job + dispatcher + CoroutineName(scopeName)
    }

    private fun createJob(): Job {
        return Job()
    }

    open fun cancelScope() {
        job.cancel()
    }

    open fun resetScope() {
        cancelScope()
        job = createJob()
        scope = createCoroutineScope()
    }

    companion object
}
