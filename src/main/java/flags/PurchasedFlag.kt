package flags

import app.remote.ConfigKey

/** Opens the premium settings as if bought. */
object PurchasedFlag : ConfigKey.BooleanKey("purchased_flag")
