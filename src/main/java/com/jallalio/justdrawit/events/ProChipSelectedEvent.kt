package com.jallalio.justdrawit.events

import analytics.AnalyticsEvent

/** The PRO chip was picked in the upgrade dialog. */
object ProChipSelectedEvent : AnalyticsEvent("pro_chip_selected")
