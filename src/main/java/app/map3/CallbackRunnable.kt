package app.map3

/**
 * Notifies the parent fragment through [MapFragment.ParentCallback].
 */
internal class CallbackRunnable(private val fragment: MapFragment) : Runnable {
    override fun run() {
        // With no parent this is null. A parent that does not implement ParentCallback makes the
        // cast throw.
        val callback = fragment.parentFragment as MapFragment.ParentCallback?
        callback?.onMapReady()
    }
}
