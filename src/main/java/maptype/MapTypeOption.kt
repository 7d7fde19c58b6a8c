package maptype

/**
 * The map types the map-type picker offers; code is the Google Maps map type number that
 * AppSettings.mapTypeCode stores and GoogleMap.mapType takes.
 */
enum class MapTypeOption(val code: Int) {
    Normal(1),
    Satellite(2),
    Terrain(3);

    companion object {
        /** An unknown code (e.g. hybrid, 4) is shown as the normal map. */
        fun from(code: Int): MapTypeOption = values().firstOrNull { it.code == code } ?: Normal
    }
}
