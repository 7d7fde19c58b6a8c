package app.jobs

import java.util.concurrent.CancellationException

/**
 * Interface for jobs that support providing a custom cancellation exception.
 */
interface CancellableJob : kg.m1_2 {
    /**
     * Returns the exception that should be used when this job is cancelled.
     */
    fun getCancellationException(): CancellationException
}
