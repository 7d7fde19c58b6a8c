package com.jallalio.justdrawit.utils.ui

import app.data.LanguageResolver
import app.units.DistanceValueFormatter
import t3.e_2

/**
 * Axis values are formatted as distances through DistanceValueFormatter, using the resolver given
 * here.
 */
class AxisFormatter(private val deviceProvider: LanguageResolver) : e_2() {
    override fun d(value: Float): String {
        return DistanceValueFormatter.formatDistanceValue(value, deviceProvider, false)
    }
}
