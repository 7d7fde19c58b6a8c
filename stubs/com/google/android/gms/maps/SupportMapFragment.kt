// Stand-in for the Google Maps SDK's SupportMapFragment (play-services-maps is not served): its
// view is the stand-in renderer, and getMapAsync hands over the GoogleMap once that view exists.
// As in the SDK, the map view (id 1) has a sibling my-location button (id 2), shown while
// my-location is enabled, that moves the camera to the device's last fix.
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = MapRendererView(inflater.context).apply { id = 1 }
        val map = GoogleMap(view).also { view.map = it }
        this.map = map
        val myLocationButton = Button(inflater.context).apply {
            id = 2
            text = "\u25CE"
            setBackgroundColor(Color.WHITE)
            setTextColor(Color.DKGRAY)
            visibility = View.GONE
            setOnClickListener { lastFix()?.let { if (map.isMyLocationEnabled) map.animateCamera(CameraUpdateFactory.newLatLng(it)) } }
        }
        map.onMyLocationEnabled = { enabled -> myLocationButton.visibility = if (enabled) View.VISIBLE else View.GONE }
        val callbacks = waiting.toList()
        waiting.clear()
        callbacks.forEach(::deliver)
        return FrameLayout(inflater.context).apply {
            addView(view)
            addView(myLocationButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
    }

    /** The newest last-known fix of the GPS and network providers, as the SDK's location source gives it. */
    @SuppressLint("MissingPermission")
    private fun lastFix(): LatLng? {
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.allProviders.contains(it) }
            .mapNotNull { manager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
            ?.let { LatLng(it.latitude, it.longitude) }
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
