package com.jallalio.justdrawit.events

import analytics.AnalyticsEvent

/** The VIP+ chip was picked in the upgrade dialog. */
object VipPlusChipSelectedEvent : AnalyticsEvent("vip_plus_chip_selected")
