/*
 * A located sample with optional elevation, an integer distance and a timestamp, passed between
 * Android components as a hand-written Parcelable. equals and hashCode both skip time, so samples
 * at one place compare equal whatever their time, yet the parcel form still carries time so a
 * round trip keeps it.
 */
package activity

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

/**
 * time defaults to the wall clock at the moment the point is constructed.
 */
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
    val elevation: Double? = null,
    val distance: Int = 0,
    val time: Long = System.currentTimeMillis()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // time is not part of a point's identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoPoint

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false
        if (elevation != other.elevation) return false
        if (distance != other.distance) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares.
        return Objects.hash(latitude, longitude, elevation, distance)
    }

    override fun toString(): String {
        return "GeoPoint(latitude=$latitude, longitude=$longitude, elevation=$elevation, distance=$distance, time=$time)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        // Writes a 0 flag for a missing elevation, or 1 followed by the value, so the reader knows
        // whether a double follows.
        if (elevation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(elevation)
        }
        out.writeInt(distance)
        out.writeLong(time)
    }

    companion object {
        /**
         * Used to regenerate object.
         * You must define a static field called CREATOR that is a Parcelable.Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GeoPoint> = GeoPointCreator()
    }

    /**
     * Reads fields in writeToParcel order; the flag read decides whether an elevation double is
     * consumed before distance.
     */
    class GeoPointCreator : Parcelable.Creator<GeoPoint> {
        /**
         * Create a new object instance from a Parcel.
         * @param parcel The Parcel.
         * @return GeoPoint object.
         */
        override fun createFromParcel(parcel: Parcel) =
            GeoPoint(
                parcel.readDouble(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readInt(),
                parcel.readLong()
            )

        override fun newArray(size: Int) = arrayOfNulls<GeoPoint>(size)
    }
}
