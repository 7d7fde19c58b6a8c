package app.rating

import app.remote.ConfigKey

/**
 * Remote int key: days to wait after a reminder request.
 */
internal object TimeBeforeRemindingKey : ConfigKey.IntKey("rate_time_before_reminding")
