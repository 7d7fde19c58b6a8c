package com.jallalio.justdrawit.events

import analytics.AnalyticsEvent

/** The rewarded-ad button of the upgrade dialog was tapped. */
object RewardedAdClickedEvent : AnalyticsEvent("rewarded_ad_clicked")
