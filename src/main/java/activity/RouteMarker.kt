package activity

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcel layout is the point's own fields, then name, then description. The creator reads them in the
 * same order.
 */
data class RouteMarker(val geoPoint: GeoPoint, val name: String, val description: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel?, flags: Int) {
        geoPoint.writeToParcel(out!!, flags)
        out.writeString(name)
        out.writeString(description)
    }

    class RouteMarkerCreator : Parcelable.Creator<RouteMarker> {
        /**
         * The non-null asserts hold because name and description are non-null properties when written.
         */
        override fun createFromParcel(parcel: Parcel): RouteMarker = RouteMarker(
                GeoPoint.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!
            )
        override fun newArray(size: Int): Array<RouteMarker?> = kotlin.arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = RouteMarkerCreator()
    }
}
