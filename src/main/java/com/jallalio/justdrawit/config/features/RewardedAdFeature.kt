package com.jallalio.justdrawit.config.features

import app.remote.ConfigKey

/** Offers a rewarded ad beside the upgrade in the upgrade dialog. */
object RewardedAdFeature : ConfigKey.BooleanKey("rewarded_ad_feature")
