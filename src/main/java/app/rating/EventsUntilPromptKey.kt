package app.rating

import app.remote.ConfigKey

/**
 * Remote int key: significant events needed before a review prompt.
 */
internal object EventsUntilPromptKey : ConfigKey.IntKey("rate_events_until_prompt")
