/*
 * Holds one run of route points with a flag that says whether it is snapped, and makes it
 * Parcelable. It writes the point count, then each point, then the flag as 1 or 0, and the private
 * constructor reads them back in the same order.
 */
package activity

import android.os.Parcel
import android.os.Parcelable

data class Segment(val geoPoints: List<GeoPoint>, val isSnapped: Boolean = false) : Parcelable {
    private constructor(parcel: Parcel) : this(
        mutableListOf<GeoPoint>().apply {
            repeat(parcel.readInt()) { add(GeoPoint.CREATOR.createFromParcel(parcel)) }
        },
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel?, flags: Int) {
        with(out!!) {
            writeInt(geoPoints.size)
            geoPoints.forEach { it.writeToParcel(this, flags) }
            // Stored as an int; the constructor treats any nonzero value as true.
            writeInt(if (isSnapped) 1 else 0)
        }
    }

    class SegmentCreator : Parcelable.Creator<Segment> {
        override fun createFromParcel(parcel: Parcel): Segment = Segment(parcel)
        override fun newArray(size: Int): Array<Segment?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR = SegmentCreator()
    }
}
