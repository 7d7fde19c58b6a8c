package app.rating

import app.remote.ConfigKey

/**
 * Remote boolean key; when false, no review flow is requested.
 */
internal object RateDialogKey : ConfigKey.BooleanKey("rate_dialog")
