package activity

import android.os.Parcel
import android.os.Parcelable

/**
 * Each provider is a singleton. Unparcelling returns the same object, so identity checks and when
 * branches still work after a parcel round trip.
 */
sealed class MapProvider : Parcelable {

    object GoogleMapsProvider : MapProvider() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The int carries no information. It must stay paired with the readInt in
            // GoogleMapsCreator, or later reads from the parcel shift.
            out.writeInt(1)
        }

        /**
         * Used to regenerate object.
         * You must define a static field called CREATOR that is a Parcelable.Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoogleMapsProvider> = GoogleMapsCreator()

        class GoogleMapsCreator : Parcelable.Creator<GoogleMapsProvider> {
            /**
             * Create a new object instance from a Parcel.
             * @param parcel The Parcel.
             * @return GoogleMapsProvider object.
             */
            override fun createFromParcel(parcel: Parcel) =
                GoogleMapsProvider.also {
                    // Consumes the int written by writeToParcel to keep the parcel position
                    // aligned. The value is ignored.
                    parcel.readInt()
                }

            override fun newArray(size: Int) = arrayOfNulls<GoogleMapsProvider>(size)
        }
    }

    object OsmProvider : MapProvider() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same placeholder int as GoogleMapsProvider, matched by the readInt in OsmCreator.
            out.writeInt(1)
        }

        /**
         * Used to regenerate object.
         * You must define a static field called CREATOR that is a Parcelable.Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OsmProvider> = OsmCreator()

        class OsmCreator : Parcelable.Creator<OsmProvider> {
            /**
             * Create a new object instance from a Parcel.
             * @param parcel The Parcel.
             * @return OsmProvider object.
             */
            override fun createFromParcel(parcel: Parcel) =
                OsmProvider.also {
                    parcel.readInt()
                }

            override fun newArray(size: Int) = arrayOfNulls<OsmProvider>(size)
        }
    }

    object MapboxProvider : MapProvider() {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Same placeholder int, matched by the readInt in MapboxCreator.
            out.writeInt(1)
        }

        /**
         * Used to regenerate object.
         * You must define a static field called CREATOR that is a Parcelable.Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MapboxProvider> = MapboxCreator()

        class MapboxCreator : Parcelable.Creator<MapboxProvider> {
            /**
             * Create a new object instance from a Parcel.
             * @param parcel The Parcel.
             * @return MapboxProvider object.
             */
            override fun createFromParcel(parcel: Parcel) =
                MapboxProvider.also {
                    parcel.readInt()
                }

            override fun newArray(size: Int) = arrayOfNulls<MapboxProvider>(size)
        }
    }

    override fun toString(): String {
        // These keys are exactly the ones fromKey accepts, so toString and fromKey round-trip.
        return when (this) {
            GoogleMapsProvider -> "googlemaps"
            OsmProvider -> "osm"
            MapboxProvider -> "mapbox"
        }
    }

    companion object {
        /**
         * Matching is case-sensitive. Unknown, empty or differently cased keys such as "OSM" fall
         * back to GoogleMapsProvider.
         */
        fun fromKey(provider: String): MapProvider {
            return when (provider) {
                "osm" -> OsmProvider
                "mapbox" -> MapboxProvider
                "googlemaps" -> GoogleMapsProvider
                else -> GoogleMapsProvider
            }
        }
    }
}
