package app.permission

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import location.GeoLocation
import java.util.WeakHashMap

/**
 * A screen that needs the location permission and the device's location: it asks for the
 * permission, and once it has it, gets location fixes while it is started.
 */
interface PermissionHost {

    /** A location fix, on the main thread. */
    fun onLocationUpdate(location: GeoLocation)

    /** Called when the permission has been granted, to set up what needs it. */
    fun onMapIdle()

    /**
     * True when the fine location permission is missing; the permission is then asked for, and
     * onMapIdle is called once it is granted.
     */
    fun handleFragmentPermission(fragment: Fragment): Boolean {
        val context = fragment.context ?: return true
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return false
        }
        if (fragment.isAdded) {
            fragment.requestPermissions(LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE)
        }
        return true
    }

    /** Sends the fragment's location fixes to onLocationUpdate while it is started; once per fragment. */
    fun bindLifecycle(fragment: Fragment) {
        if (updates.containsKey(fragment)) return
        val context = fragment.context ?: return
        val observer = LocationUpdates(context.applicationContext, this)
        updates[fragment] = observer
        fragment.lifecycle.addObserver(observer)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            onMapIdle()
        }
    }

    companion object {
        const val LOCATION_REQUEST_CODE = 4242
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        private val updates = WeakHashMap<Fragment, LocationUpdates>()
    }
}

/**
 * Listens to the GPS and network providers between start and stop, and gives the last known
 * fix on start.
 */
private class LocationUpdates(private val context: Context, private val host: PermissionHost) :
    LifecycleEventObserver, LocationListener {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    @SuppressLint("MissingPermission")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val manager = manager ?: return
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
                val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                    .filter { manager.allProviders.contains(it) }
                providers.mapNotNull { manager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
                    ?.let(::onLocationChanged)
                providers.forEach { manager.requestLocationUpdates(it, 1000L, 0f, this, Looper.getMainLooper()) }
            }
            Lifecycle.Event.ON_STOP -> manager.removeUpdates(this)
            else -> Unit
        }
    }

    override fun onLocationChanged(location: Location) {
        host.onLocationUpdate(GeoLocation(location.latitude, location.longitude, location.accuracy))
    }

    @Deprecated("Deprecated in the framework")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
