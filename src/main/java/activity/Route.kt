/*
 * Carries a route as ordered point segments plus markers and makes it Parcelable. writeToParcel
 * and the private Parcel constructor must stay in step: fields are written and read back in the
 * same order, each list is preceded by its size, and the nullable elevation info is preceded by a
 * 1 or 0 flag. Android uses the static CREATOR to rebuild a Route.
 */
package activity

import android.os.Parcel
import android.os.Parcelable

data class Route(
    val id: Long = System.currentTimeMillis(),
    val name: String = "",
    val created: Long = System.currentTimeMillis(),
    val distance: Int = 0,
    /** Route data stored as segments containing list of points */
    val segments: List<Segment> = emptyList(),
    val markers: List<RouteMarker> = emptyList(),
    val activityType: ActivityType,
    val elevationInfo: ElevationInfo? = null,
    val isVIP: Boolean = false
) : Parcelable {

    /**
     * Builds a new flattened list on every read by joining each segment's points in segment order.
     */
    val geoPoints: List<GeoPoint> get() = mutableListOf<GeoPoint>().apply {
        segments.forEach {
            addAll(it.geoPoints)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt(),
        mutableListOf<Segment>().apply {
            // The leading int is the count that writeToParcel wrote, so exactly that many segments
            // are read before the markers begin.
            parcel.readInt().also {
                for (i in 0 until it) {
                    add(Segment.CREATOR.createFromParcel(parcel))
                }
            }
        },
        mutableListOf<RouteMarker>().apply {
            parcel.readInt().also {
                for (i in 0 until it) {
                    add(RouteMarker.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readParcelable<ActivityType?>(Route::class.java.classLoader)!!,
        if (parcel.readInt() == 0) null
            else ElevationInfo.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel?, flags: Int) {
        with(out!!) {
            writeLong(id)
            writeString(name)
            writeLong(created)
            writeInt(distance)
            writeInt(segments.size)
            segments.forEach { it.writeToParcel(this, flags) }
            writeInt(markers.size)
            markers.forEach { it.writeToParcel(this, flags) }
            writeParcelable(activityType, flags)
            // Writes 1 and then the info, or only 0 when it is absent. The constructor checks this
            // flag before it reads anything.
            elevationInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0);
            writeInt(if (isVIP) 1 else 0)
        }
    }

    /**
     * True only when there are no segments; a route whose segments hold no points still counts as
     * non-empty.
     */
    fun isEmpty() = segments.isEmpty()

    fun hasSegments() = !isEmpty();

    class RouteCreator : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route = Route(parcel)
        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR = RouteCreator();
    }
}
