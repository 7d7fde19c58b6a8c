/*
 * A three-choice map type picker. Each button's click sets mapType, and its setter calls
 * updateMapType, which shows one check mark, colors the matching label as selected and the other
 * two as unselected, and then passes the option to mapTypeSelected. Child views are fetched
 * through findCachedView, which keeps each found view in viewCache so later redraws skip
 * findViewById. mapType holds the raw Int code, which MapTypeOption.from turns back into an option
 * for drawing.
 */
package com.jallalio.ui.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import mapui.R
import maptype.MapTypeOption

class MapTypeSelectorView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Every assignment redraws and notifies, including one that repeats the current value or comes
     * from outside the view.
     */
    var mapType: Int = MapTypeOption.Normal.code
        set(value) {
            field = value

            updateMapType(value)
        }
    /**
     * Set after construction, so it misses the initial draw in setupView.
     */
    var mapTypeSelected: ((MapTypeOption) -> Unit)? = null

    /**
     * Declared before init because Kotlin runs initializers in declaration order, and setupView
     * already uses this map through findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        setupView(context)
    }

    private fun setupView(context: Context) {
        View.inflate(context, R.layout.map_type_selector, this)

        (findCachedView(R.id.first_button) as ImageButton).setOnClickListener(::onFirstTypeClick)
        (findCachedView(R.id.second_button) as ImageButton).setOnClickListener(::onSecondTypeClick)
        (findCachedView(R.id.third_button) as ImageButton).setOnClickListener(::onThirdTypeClick)

        // The field initializer does not call the setter, so the initial state is drawn here
        // explicitly.
        updateMapType(mapType)
    }

    /**
     * The click handlers go through the mapType setter, which redraws and notifies.
     */
    private fun onFirstTypeClick(view: View) {
        mapType = MapTypeOption.Normal.code
    }

    private fun onSecondTypeClick(view: View) {
        mapType = MapTypeOption.Satellite.code
    }

    private fun onThirdTypeClick(view: View) {
        mapType = MapTypeOption.Terrain.code
    }

    private fun updateMapType(mapType: Int) {
        val mapOption = MapTypeOption.from(mapType)

        // If the option matches none of these branches, the views keep their previous state, but
        // the callback below still runs.
        if (mapOption == MapTypeOption.Normal) {
            findCachedView(R.id.first_check)?.visibility = View.VISIBLE
            findCachedView(R.id.second_check)?.visibility = View.INVISIBLE
            findCachedView(R.id.third_check)?.visibility = View.INVISIBLE

            applyTextColor(findCachedView(R.id.first_label) as TextView?, R.color.selected_text)

            val unselectedColor = R.color.unselected_text

            applyTextColor(findCachedView(R.id.second_label) as TextView?, unselectedColor)
            applyTextColor(findCachedView(R.id.third_label) as TextView?, unselectedColor)
        } else if (mapOption == MapTypeOption.Satellite) {
            findCachedView(R.id.first_check)?.visibility = View.INVISIBLE
            findCachedView(R.id.second_check)?.visibility = View.VISIBLE
            findCachedView(R.id.third_check)?.visibility = View.INVISIBLE

            applyTextColor(findCachedView(R.id.second_label) as TextView?, R.color.selected_text)

            val unselectedColor = R.color.unselected_text

            applyTextColor(findCachedView(R.id.first_label) as TextView?, unselectedColor)
            applyTextColor(findCachedView(R.id.third_label) as TextView?, unselectedColor)
        } else if (mapOption == MapTypeOption.Terrain) {
            findCachedView(R.id.first_check)?.visibility = View.INVISIBLE
            findCachedView(R.id.second_check)?.visibility = View.INVISIBLE
            findCachedView(R.id.third_check)?.visibility = View.VISIBLE

            applyTextColor(findCachedView(R.id.third_label) as TextView?, R.color.selected_text)

            val unselectedColor = R.color.unselected_text

            applyTextColor(findCachedView(R.id.first_label) as TextView?, unselectedColor)
            applyTextColor(findCachedView(R.id.second_label) as TextView?, unselectedColor)
        }

        // Fires for every mapType assignment, not only for clicks.
        mapTypeSelected?.invoke(mapOption)
    }

    private fun applyTextColor(textView: TextView?, @ColorRes colorRes: Int) {
        // Turns the color resource into a color int through ContextCompat.getColor with this
        // view's context; a null view is skipped.
        textView?.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    // Looks up a view by id, caching it once found.
    fun findCachedView(id: Int) = viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
}
