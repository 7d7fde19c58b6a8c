/*
 * A settings preference where the user picks one of eight map styles from a custom layout, stored
 * as an int index. onSetInitialValue sets the summary from the stored index. onBindViewHolder
 * highlights the stored style's view and gives each style view a click handler that moves the
 * highlight, shows that style's summary and persists its index. MapStyle ties each index to a view
 * id, a title and a summary string, and fromIndex turns a stored int back into a style, falling
 * back to the Google style.
 */
package com.jallalio.justdrawit.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.jallalio.justdrawit.R

class PreferenceMapStyle @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) // Skip defStyleRes
    : Preference(context, attrs, defStyleAttr) {
    /**
     * Every entry's viewId has to be present in the preference_map_style layout, since each one is
     * looked up on bind.
     */
    private val mapStyles: MutableList<MapStyle> = ArrayList()

    init {
        setLayoutResource(R.layout.preference_map_style)
        mapStyles.add(MapStyle.GoogleStyle)
        mapStyles.add(MapStyle.PineappleStyle)
        mapStyles.add(MapStyle.NoLabelsStyle)
        mapStyles.add(MapStyle.LightStyle)
        mapStyles.add(MapStyle.PaleStyle)
        mapStyles.add(MapStyle.DarkStyle)
        mapStyles.add(MapStyle.BlueStyle)
        mapStyles.add(MapStyle.GreenStyle)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val selectedMapBackground = context.getDrawable(R.drawable.bg_map_style_selected)
        // Index 0, the Google style, is used when nothing has been stored.
        val persistedMapStyle = MapStyle.fromIndex(getPersistedInt(MapStyle.GoogleStyle.index))

        mapStyles.forEach { mapStyle ->
            val view = holder.findViewById(mapStyle.viewId)
            // Styles are compared by their index.
            if (mapStyle.index == persistedMapStyle.index) {
                view.background = selectedMapBackground
            }
            // Move the highlight to the clicked style and persist its index
            view.setOnClickListener {
                holder.findViewById(persistedMapStyle.viewId).background = null
                view.background = selectedMapBackground
                // The summary uses the style's summaryRes, not its titleRes.
                setSummary(context.getString(mapStyle.summaryRes))
                // The stored index is what fromIndex decodes on the next bind and in
                // onSetInitialValue.
                persistInt(mapStyle.index)
            }
        }
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        // This has the same fallback as onBindViewHolder, so the summary and the highlight agree
        // on the style.
        val persistedMapStyle = MapStyle.fromIndex(getPersistedInt(MapStyle.GoogleStyle.index))
        setSummary(context.getString(persistedMapStyle.summaryRes))
    }

    /**
     * Indexes are what gets stored, so each one must stay unique and match its case in fromIndex,
     * or saved choices would map to a different style.
     */
    sealed class MapStyle(val index: Int, @IdRes val viewId: Int, @StringRes val titleRes: Int, @StringRes val summaryRes: Int) {

        object GoogleStyle : MapStyle(0, R.id.google, R.string.google_style, R.string.map_style_summary_default)
        object PineappleStyle : MapStyle(1, R.id.pineapple, R.string.pineapple_style, R.string.map_style_summary_pineapple)
        object NoLabelsStyle : MapStyle(2, R.id.no_labels, R.string.no_labels_style, R.string.map_style_summary_no_labels)
        object LightStyle : MapStyle(3, R.id.light, R.string.light_style, R.string.map_style_summary_light)
        object PaleStyle : MapStyle(4, R.id.pale, R.string.pale_style, R.string.map_style_summary_pale)
        object DarkStyle : MapStyle(5, R.id.dark, R.string.dark_style, R.string.map_style_summary_dark)
        object BlueStyle : MapStyle(6, R.id.blue, R.string.blue_style, R.string.map_style_summary_blue)
        object GreenStyle : MapStyle(7, R.id.green, R.string.green_style, R.string.map_style_summary_green)

        companion object {
            /**
             * For example, 5 returns DarkStyle, while 0, a negative number or anything above 7
             * returns GoogleStyle.
             */
            fun fromIndex(index: Int): MapStyle {
                return when (index) {
                    1 -> PineappleStyle
                    2 -> NoLabelsStyle
                    3 -> LightStyle
                    4 -> PaleStyle
                    5 -> DarkStyle
                    6 -> BlueStyle
                    7 -> GreenStyle
                    else -> GoogleStyle
                }
            }
        }
    }
}
