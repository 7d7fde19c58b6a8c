/*
 * Styles a LineChart for distance data: configure has to be called after construction, once a
 * ResourceProvider and a DistanceUnitResolver are available. It keeps only a bottom x axis and a
 * left y axis, attaches the distance formatter and an ElevationMarkerView that share one resolver,
 * and hides the legend and description.
 */
package com.jallalio.justdrawit.utils.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.DashPathEffect
import android.graphics.Typeface
import android.util.AttributeSet
import app.data.DistanceUnitResolver
import app.map2.ElevationMarkerView
import app.resources2.ResourceProvider
import com.github.mikephil.charting.charts.LineChart
import com.jallalio.justdrawit.R
import com.github.mikephil.charting.components.XAxis

class CustomLineChart(context: Context?, attrs: AttributeSet?) : LineChart(context, attrs) {

    fun configure(resourcesProvider: ResourceProvider, deviceProvider: DistanceUnitResolver) {
        xAxis.setEnabled(true)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setDrawGridLines(false)
        // The x axis stays enabled at the bottom but draws no grid lines and no labels.
        xAxis.setDrawLabels(false)

        // Only the left axis shows values, so the right axis is turned off.
        axisRight.setEnabled(false)
        // Fall back to the default typeface when the font resource is missing
        axisLeft.setTypeface(try {
            resourcesProvider.getFont(R.font.montserrat)
        } catch (exception: Resources.NotFoundException) {
            Typeface.DEFAULT
        })
        axisLeft.setTextColor(resourcesProvider.getColor(R.color.textColorPrimary))
        axisLeft.setTextSize(10f)
        axisLeft.setValueFormatter(AxisFormatter(deviceProvider))
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawGridLines(true)
        // Dashed grid lines: segments 10 on and 5 off, starting at phase 0.
        axisLeft.setGridDashedLine(DashPathEffect(floatArrayOf(10f, 5f), 0f))

        // The marker and the axis formatter use the same DistanceUnitResolver.
        val marker = ElevationMarkerView(context, R.layout.snippet_chart_marker_view, deviceProvider)
        // The marker is given this chart so it can be drawn relative to it.
        marker.chartView = this
        this.marker = marker
        
        legend.setEnabled(false)
        description.setEnabled(false)
    }
}
