package com.jallalio.justdrawit.utils.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.DashPathEffect
import android.graphics.Typeface
import android.util.AttributeSet
import app.data.LanguageResolver
import app.map2.DeviceMarkerView
import app.resources2.ResourceProvider
import com.github.mikephil.charting.charts.e_2
import com.jallalio.justdrawit.R
import r3.i_2

/**
 * Line chart for distance values. Nothing is styled in the constructor, so call configure once the
 * providers are available.
 */
class CustomLineChart(context: Context?, attrs: AttributeSet?) : e_2(context, attrs) {

    fun configure(resourcesProvider: ResourceProvider, deviceProvider: LanguageResolver) {
        xAxis.g(true)
        xAxis.R(i_2.a_2.BOTTOM)
        xAxis.I(false)
        xAxis.J(false)

        axisRight.g(false)
        // Fall back to the default typeface when the font resource is missing
        axisLeft.j(try {
            resourcesProvider.getFont(R.font.montserrat)
        } catch (exception: Resources.NotFoundException) {
            Typeface.DEFAULT
        })
        axisLeft.h(resourcesProvider.getColor(R.color.textColorPrimary))
        axisLeft.i(10f)
        axisLeft.N(AxisFormatter(deviceProvider))
        axisLeft.H(false)
        axisLeft.I(true)
        // The dash pattern is 10 pixels on and 5 pixels off, starting at phase 0.
        axisLeft.K(DashPathEffect(floatArrayOf(10f, 5f), 0f))

        // The marker and the axis formatter use the same LanguageResolver.
        val marker = DeviceMarkerView(context, R.layout.snippet_chart_marker_view, deviceProvider)
        marker.chartView = this
        this.marker = marker
        
        legend.g(false)
        description.g(false)
    }
}
