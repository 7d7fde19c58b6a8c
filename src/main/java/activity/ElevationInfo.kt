/*
 * Holds gain, loss, maximum and minimum elevation and carries them through an Android Parcel by
 * hand. writeToParcel and ElevationInfoCreator must keep the same four-double order, and equals
 * and hashCode cover the same four fields.
 */
package activity

import android.os.Parcel
import android.os.Parcelable

class ElevationInfo(
    val gain: Double,
    val loss: Double,
    val maximum: Double,
    val minimum: Double
) : Parcelable {

    /**
     * Compares with Double.compareTo rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
     * which matches Double.hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ElevationInfo) return false
        if (gain.compareTo(other.gain) != 0) return false
        if (loss.compareTo(other.loss) != 0) return false
        if (maximum.compareTo(other.maximum) != 0) return false
        if (minimum.compareTo(other.minimum) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gain.hashCode()
        result = 31 * result + loss.hashCode()
        result = 31 * result + maximum.hashCode()
        result = 31 * result + minimum.hashCode()
        return result
    }

    override fun toString(): String {
        return "ElevationInfo(gain=$gain, loss=$loss, maximum=$maximum, minimum=$minimum)"
    }

    override fun describeContents() = 0

    /**
     * The order here must match the reads in createFromParcel; swapping two lines would silently
     * exchange those values on the other side.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(gain)
        out.writeDouble(loss)
        out.writeDouble(maximum)
        out.writeDouble(minimum)
    }

    companion object {
        /**
         * Used to regenerate object.
         * You must define a static field called CREATOR that is a Parcelable.Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ElevationInfo> = ElevationInfoCreator()
    }

    /**
     * Rebuilds instances from parcels written by writeToParcel; Kotlin evaluates constructor
     * arguments left to right, so the four reads land in gain, loss, maximum, minimum order.
     */
    class ElevationInfoCreator : Parcelable.Creator<ElevationInfo> {
        /**
         * Create a new object instance from a Parcel.
         * @param parcel The Parcel.
         * @return ElevationInfo object.
         */
        override fun createFromParcel(parcel: Parcel) =
            ElevationInfo(parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble())

        override fun newArray(size: Int) = arrayOfNulls<ElevationInfo>(size)
    }
}
