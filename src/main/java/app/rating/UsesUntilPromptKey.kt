package app.rating

import app.remote.ConfigKey

/**
 * Remote int key: app uses needed before a review prompt.
 */
internal object UsesUntilPromptKey : ConfigKey.IntKey("rate_uses_until_prompt")
