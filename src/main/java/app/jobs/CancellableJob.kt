package app.jobs

import java.util.concurrent.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/**
 * Interface for jobs that support providing a custom cancellation exception.
 */
interface CancellableJob : Job {
    /**
     * Returns the exception that should be used when this job is cancelled.
     */
    @InternalCoroutinesApi
    override fun getCancellationException(): CancellationException
}
