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
    fun onLocationPermissionGranted()

    /**
     * True when the fine location permission is missing; the permission is then asked for, and
     * onLocationPermissionGranted is called once it is granted. With the permission, a fragment
     * bound to its fixes gets one new fix (as when locate me is pressed).
     */
    fun handleFragmentPermission(fragment: Fragment): Boolean {
        val context = fragment.context ?: return true
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            updates[fragment]?.requestFix()
            return false
        }
        if (fragment.isAdded) {
            fragment.requestPermissions(LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE)
        }
        return true
    }

    /**
     * Sends the fragment a fix when it starts (the last known one, else the next one) to
     * onLocationUpdate; once per fragment.
     */
    fun bindLifecycle(fragment: Fragment) {
        if (updates.containsKey(fragment)) return
        val context = fragment.context ?: return
        val observer = LocationUpdates(context.applicationContext, this)
        updates[fragment] = observer
        fragment.lifecycle.addObserver(observer)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            onLocationPermissionGranted()
        }
    }

    companion object {
        const val LOCATION_REQUEST_CODE = 4242
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        private val updates = WeakHashMap<Fragment, LocationUpdates>()
    }
}

/**
 * Gives the last known fix of the GPS and network providers on start, or waits for the next one;
 * a fix asked for while started is the next one. It stops listening after each fix and on stop.
 */
private class LocationUpdates(private val context: Context, private val host: PermissionHost) :
    LifecycleEventObserver, LocationListener {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private var started = false

    private val providers: List<String>
        get() = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager?.allProviders?.contains(it) == true }

    private val permitted: Boolean
        get() = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val manager = manager ?: return
        when (event) {
            Lifecycle.Event.ON_START -> {
                started = true
                if (!permitted) return
                providers.mapNotNull { manager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
                    ?.let(::onLocationChanged)
                    ?: requestFix()
            }
            Lifecycle.Event.ON_STOP -> {
                started = false
                manager.removeUpdates(this)
            }
            else -> Unit
        }
    }

    @SuppressLint("MissingPermission")
    fun requestFix() {
        val manager = manager ?: return
        if (!started || !permitted) return
        providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, this, Looper.getMainLooper()) }
    }

    override fun onLocationChanged(location: Location) {
        manager?.removeUpdates(this)
        host.onLocationUpdate(GeoLocation(location.latitude, location.longitude, location.accuracy))
    }

    @Deprecated("Deprecated in the framework")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
