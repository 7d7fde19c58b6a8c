package app.ads

import shared.Service

/**
 * Always returns null, so callers must handle a missing Service.
 */
fun placeholder(): Service? = null
