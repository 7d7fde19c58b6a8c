package app.map.contract

import app.mapstate.MapState

/**
 * A map screen: holds the map state it shows.
 */
interface MapContract {
    val mapState: MapState
}
