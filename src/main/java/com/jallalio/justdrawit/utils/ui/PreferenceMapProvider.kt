/*
 * A settings preference where the user picks a map provider from a custom layout with one view per
 * provider, stored as the provider's string key. onSetInitialValue sets the summary from the
 * stored key. onBindViewHolder highlights the stored provider's view and sets click handlers on
 * each view that move the highlight, update the summary and persist the new key. MapProvider gives
 * each option its key, view id and title, and fromKey turns a stored key back into an option, with
 * Google as the fallback.
 */
package com.jallalio.justdrawit.utils.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.jallalio.justdrawit.R

class PreferenceMapProvider @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) // Skip defStyleRes
    : Preference(context, attrs, defStyleAttr) {
    /**
     * Each entry's viewId has to exist in the preference_map_provider layout, because
     * onBindViewHolder looks every one of them up.
     */
    private val mapProviders: MutableList<MapProvider> = ArrayList()

    init {
        setLayoutResource(R.layout.preference_map_provider)
        mapProviders.add(MapProvider.Google)
        mapProviders.add(MapProvider.OpenStreetMap)
        mapProviders.add(MapProvider.Mapbox)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val selectedMapBackground = context.getDrawable(R.drawable.bg_map_style_selected)
        // When nothing is stored yet, Google's key is read as the value, so Google shows as
        // selected.
        val persistedMapProvider = MapProvider.fromKey(getPersistedString(MapProvider.Google.key))

        mapProviders.forEach { mapProvider: MapProvider ->
            val view = holder.findViewById(mapProvider.viewId)
            // Providers are matched by key rather than by identity.
            if (mapProvider.key == persistedMapProvider.key) {
                view.background = selectedMapBackground
            }
            // Move the highlight to the clicked provider and persist its key
            view.setOnClickListener {
                holder.findViewById(persistedMapProvider.viewId).background = null
                view.background = selectedMapBackground
                setSummary(context.getString(mapProvider.titleRes))
                // The key saved here is what fromKey reads back in onSetInitialValue and on the
                // next bind.
                persistString(mapProvider.key)
            }
        }
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        val persistedMapProvider = MapProvider.fromKey(getPersistedString(MapProvider.Google.key))
        setSummary(context.getString(persistedMapProvider.titleRes))
    }

    /**
     * Keys come from the toString of the activity.MapProvider values, so the saved string and
     * fromKey must use the same form.
     */
    sealed class MapProvider(val key: String, @IdRes val viewId: Int, @StringRes val titleRes: Int) {

        object Google : MapProvider(activity.MapProvider.GoogleMapsProvider.toString(), R.id.google_maps, R.string.preference_map_provider_google_maps)
        object OpenStreetMap : MapProvider(activity.MapProvider.OsmProvider.toString(), R.id.open_street_maps, R.string.preference_map_provider_osm)
        object Mapbox : MapProvider(activity.MapProvider.MapboxProvider.toString(), R.id.mapbox, R.string.preference_map_provider_mapbox)

        companion object {
            /**
             * For example, the OsmProvider string gives OpenStreetMap, and null or any other
             * unmatched key gives Google.
             */
            fun fromKey(key: String?): MapProvider {
                return when (key) {
                    activity.MapProvider.OsmProvider.toString() -> OpenStreetMap
                    activity.MapProvider.MapboxProvider.toString() -> Mapbox
                    else -> Google
                }
            }
        }
    }
}
