/*
 * Chart marker that shows the highlighted entry's y value, formatted through the distance unit
 * resolver, in a TextView that is looked up once and then cached. It places itself horizontally
 * centered on the point and lifted by the chart's height.
 */
package app.map2

import android.content.Context
import android.view.View
import android.widget.TextView
import app.R
import app.data.DistanceUnitResolver
import app.units.DistanceValueFormatter

class ElevationMarkerView(
    context: Context?,
    layoutResource: Int,
    val deviceProvider: DistanceUnitResolver
) : com.github.mikephil.charting.components.MarkerView(context, layoutResource) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun refreshContent(e: com.github.mikephil.charting.data.Entry, highlight: com.github.mikephil.charting.highlight.Highlight) {
        // The !! throws if the marker layout has no markerText view.
        findCachedView<TextView>(R.id.markerText)!!.text =
            DistanceValueFormatter.formatDistanceValue(e.y, deviceProvider)
        super.refreshContent(e, highlight)
    }

    /**
     * For example, a 100 px wide marker moves 50 px left to center it, and it moves up by the full
     * chart height.
     */
    override fun getOffset(): com.github.mikephil.charting.utils.MPPointF =
        com.github.mikephil.charting.utils.MPPointF(-(width / 2.toFloat()), -chartView.height.toFloat())

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        // A cached view of another type fails the safe cast and falls back to findViewById; a
        // lookup that returns null is not cached.
        val cachedView = viewCache[id]?.let { it as? T }
        return cachedView ?: findViewById<T>(id)?.also {
            viewCache[id] = it
        }
    }
}
