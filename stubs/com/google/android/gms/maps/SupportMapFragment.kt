// Stand-in for the Google Maps SDK's SupportMapFragment (play-services-maps is not served): its
// view is the stand-in renderer, and getMapAsync hands over the GoogleMap once that view exists.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapRendererView(inflater.context)
        map = GoogleMap(view).also { view.map = it }
        val callbacks = waiting.toList()
        waiting.clear()
        callbacks.forEach(::deliver)
        return view
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (map == null) waiting.add(callback) else deliver(callback)
    }

    private fun deliver(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { map?.let(callback::onMapReady) }
    }

    companion object {
        @JvmStatic
        fun newInstance() = SupportMapFragment()
    }
}
