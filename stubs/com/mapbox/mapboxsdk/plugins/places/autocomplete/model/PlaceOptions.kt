// Stand-in for the Mapbox Places plugin's PlaceOptions (mapbox-android-plugin-places is not
// served): the search screen's settings, passed to it in its arguments.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.geojson.Point

class PlaceOptions private constructor(
    val backgroundColor: Int,
    val proximity: Point?,
    val historyCount: Int,
    val viewMode: Int
) : Parcelable {

    class Builder internal constructor() {
        private var backgroundColor = 0
        private var proximity: Point? = null
        private var historyCount = 10

        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun proximity(point: Point?) = apply { proximity = point }
        fun disableHistory() = apply { historyCount = 0 }
        fun build(viewMode: Int) = PlaceOptions(backgroundColor, proximity, historyCount, viewMode)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(backgroundColor)
        out.writeString(proximity?.toJson())
        out.writeInt(historyCount)
        out.writeInt(viewMode)
    }

    companion object {
        const val MODE_FULLSCREEN = 1
        const val MODE_CARDS = 2

        @JvmStatic
        fun builder() = Builder()

        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaceOptions> {
            override fun createFromParcel(source: Parcel) = PlaceOptions(
                source.readInt(), source.readString()?.let(Point::fromJson), source.readInt(), source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<PlaceOptions>(size)
        }
    }
}
