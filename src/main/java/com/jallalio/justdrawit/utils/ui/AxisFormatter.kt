/*
 * Turns each chart axis value into a distance label via DistanceValueFormatter, using the injected
 * DistanceUnitResolver and passing false as the third argument.
 */
package com.jallalio.justdrawit.utils.ui

import app.data.DistanceUnitResolver
import app.units.DistanceValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

class AxisFormatter(private val deviceProvider: DistanceUnitResolver) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return DistanceValueFormatter.formatDistanceValue(value, deviceProvider, false)
    }
}
