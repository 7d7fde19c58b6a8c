package com.jallalio.justdrawit.events

import analytics.AnalyticsEvent

/** The VIP chip was picked in the upgrade dialog. */
object VipChipSelectedEvent : AnalyticsEvent("vip_chip_selected")
