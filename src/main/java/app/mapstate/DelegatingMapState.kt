package app.mapstate

/**
 * Keeps a previous MapState and forwards back presses to it.
 */
class DelegatingMapState(bundle: MapStateBundle, private val previousState: MapState) : MapState(bundle) {

    /**
     * Only back presses reach the previous state, and its returned state is used. All other events
     * keep this state.
     */
    override fun onBackPressed() = previousState.onBackPressed()
}
