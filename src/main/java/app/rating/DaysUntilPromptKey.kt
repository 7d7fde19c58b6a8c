package app.rating

import app.remote.ConfigKey

/**
 * Remote int key: days after first use before a review prompt.
 */
internal object DaysUntilPromptKey : ConfigKey.IntKey("rate_days_until_prompt")
