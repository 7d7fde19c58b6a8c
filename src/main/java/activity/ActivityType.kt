/*
 * Defines a closed set of activity kinds, each a singleton carrying a drawable icon id, a fixed
 * speed value, a routing profile string and a lowercase name. toString and fromName form a round
 * trip between a type and its name: CrossCountrySkiing becomes "xcskiing", and "xcskiing" maps
 * back to CrossCountrySkiing. Each singleton implements Parcelable by writing one placeholder int
 * and returning itself when read, so identity survives a parcel. Speed and routing profile are
 * chosen by exhaustive when expressions over the sealed hierarchy.
 */
package activity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.jallalio.justdrawit.R

/**
 * The sealed modifier and private constructor limit activity types to the nested objects below.
 * Adding one forces every when expression without an else branch (getSpeed, toString,
 * routingProfile) to cover it before the code compiles. fromName must be extended by hand, because
 * its else branch hides the gap.
 */
sealed class ActivityType private constructor(
        @DrawableRes val iconResId: Int) : Parcelable {

    /**
     * Walking is also what fromName returns for any name it does not recognise, including names in
     * different letter case.
     */
    object Walking : ActivityType(R.drawable.ic_activity_walking) {
        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The int written here carries no data and only gives the parcel a payload.
         * createFromParcel must read exactly one int so that whatever follows in the same parcel
         * stays aligned.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        /**
         * JvmField exposes CREATOR as a plain static field on the object's class, which is where
         * the Android Parcelable machinery looks it up by name.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Walking?> = object : Parcelable.Creator<Walking?> {
            // Returns the existing singleton rather than a new instance, so equality checks and
            // when branches still match after unparceling.
            override fun createFromParcel(`in`: Parcel): Walking? {
                `in`.readInt() // read a dummy value
                return Walking
            }

            // newArray fills the array with nulls, which is why the creator is typed over the
            // nullable Walking? rather than Walking.
            override fun newArray(size: Int): Array<Walking?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Running follows the same parcel pattern as Walking: one placeholder int is written, one is
     * read, and the singleton is returned.
     */
    object Running : ActivityType(R.drawable.ic_activity_running) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Running?> = object : Parcelable.Creator<Running?> {
            override fun createFromParcel(`in`: Parcel): Running? {
                `in`.readInt() // read a dummy value
                return Running
            }

            override fun newArray(size: Int): Array<Running?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Hiking has the lowest speed value, 3.5, and routes with the foot profile.
     */
    object Hiking : ActivityType(R.drawable.ic_activity_hiking) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Hiking?> = object : Parcelable.Creator<Hiking?> {
            override fun createFromParcel(`in`: Parcel): Hiking? {
                `in`.readInt() // read a dummy value
                return Hiking
            }

            override fun newArray(size: Int): Array<Hiking?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Scooting routes with the foot profile even though its speed value, 15, is higher than
     * Running's 10.
     */
    object Scooting : ActivityType(R.drawable.ic_activity_scooting) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Scooting?> = object : Parcelable.Creator<Scooting?> {
            override fun createFromParcel(`in`: Parcel): Scooting? {
                `in`.readInt() // read a dummy value
                return Scooting
            }

            override fun newArray(size: Int): Array<Scooting?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Cycling is the only type mapped to the bike routing profile; its icon resource is named for
     * biking.
     */
    object Cycling : ActivityType(R.drawable.ic_activity_biking) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Cycling?> = object : Parcelable.Creator<Cycling?> {
            override fun createFromParcel(`in`: Parcel): Cycling? {
                `in`.readInt() // read a dummy value
                return Cycling
            }

            override fun newArray(size: Int): Array<Cycling?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Kayaking, like the other water types here, uses the foot routing profile.
     */
    object Kayaking : ActivityType(R.drawable.ic_activity_kayaking) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Kayaking?> = object : Parcelable.Creator<Kayaking?> {
            override fun createFromParcel(`in`: Parcel): Kayaking? {
                `in`.readInt() // read a dummy value
                return Kayaking
            }

            override fun newArray(size: Int): Array<Kayaking?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Supping : ActivityType(R.drawable.ic_activity_supping) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Supping?> = object : Parcelable.Creator<Supping?> {
            override fun createFromParcel(`in`: Parcel): Supping? {
                `in`.readInt() // read a dummy value
                return Supping
            }

            override fun newArray(size: Int): Array<Supping?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * CrossCountrySkiing is the only type whose name string is not simply its object name in
     * lowercase; it is written as "xcskiing" in both toString and fromName.
     */
    object CrossCountrySkiing : ActivityType(R.drawable.ic_xc_skiing) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CrossCountrySkiing?> =
                object : Parcelable.Creator<CrossCountrySkiing?> {
                    override fun createFromParcel(`in`: Parcel): CrossCountrySkiing? {
                        `in`.readInt() // read a dummy value
                        return CrossCountrySkiing
                    }

                    override fun newArray(size: Int): Array<CrossCountrySkiing?> {
                        return arrayOfNulls(size)
                    }
                }
    }

    /**
     * CarDriving and MotorbikeDriving are the two types mapped to the car routing profile, and
     * CarDriving has the highest speed value, 90.
     */
    object CarDriving : ActivityType(R.drawable.ic_activity_car) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<CarDriving?> = object : Parcelable.Creator<CarDriving?> {
            override fun createFromParcel(`in`: Parcel): CarDriving? {
                `in`.readInt() // read a dummy value
                return CarDriving
            }

            override fun newArray(size: Int): Array<CarDriving?> {
                return arrayOfNulls(size)
            }
        }
    }

    object MotorbikeDriving : ActivityType(R.drawable.ic_activity_motorbike) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MotorbikeDriving?> =
                object : Parcelable.Creator<MotorbikeDriving?> {
                    override fun createFromParcel(`in`: Parcel): MotorbikeDriving? {
                        `in`.readInt() // read a dummy value
                        return MotorbikeDriving
                    }

                    override fun newArray(size: Int): Array<MotorbikeDriving?> {
                        return arrayOfNulls(size)
                    }
                }
    }

    /**
     * Boating and Sailing differ only in icon, speed value and name, and both route with the foot
     * profile.
     */
    object Boating : ActivityType(R.drawable.ic_activity_boating) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Boating?> = object : Parcelable.Creator<Boating?> {
            override fun createFromParcel(`in`: Parcel): Boating? {
                `in`.readInt() // read a dummy value
                return Boating
            }

            override fun newArray(size: Int): Array<Boating?> {
                return arrayOfNulls(size)
            }
        }
    }

    object Sailing : ActivityType(R.drawable.ic_activity_sailing) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Sailing?> = object : Parcelable.Creator<Sailing?> {
            override fun createFromParcel(`in`: Parcel): Sailing? {
                `in`.readInt() // read a dummy value
                return Sailing
            }

            override fun newArray(size: Int): Array<Sailing?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A new subtype added after HorseRiding must implement describeContents and writeToParcel,
     * which the base class leaves unimplemented. It also needs its own CREATOR field to be
     * readable from a parcel.
     */
    object HorseRiding : ActivityType(R.drawable.ic_activity_horseriding) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<HorseRiding?> = object : Parcelable.Creator<HorseRiding?> {
            override fun createFromParcel(`in`: Parcel): HorseRiding? {
                `in`.readInt() // read a dummy value
                return HorseRiding
            }

            override fun newArray(size: Int): Array<HorseRiding?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns a fixed per-type speed value, for example 25.0 for Cycling and 90.0 for CarDriving.
     * The when covers every subtype, so it needs no default branch.
     */
    fun getSpeed(): Float {
        return when (this) {
            Walking -> 5.0f
            Running -> 10.0f
            Hiking -> 3.5f
            Scooting -> 15.0f
            Cycling -> 25.0f
            Kayaking -> 4.0f
            Supping -> 5.5f
            CrossCountrySkiing -> 13.0f
            MotorbikeDriving -> 60.0f
            CarDriving -> 90.0f
            Boating -> 30.0f
            Sailing -> 16.0f
            HorseRiding -> 8.0f
        }
    }

    /**
     * Produces the lowercase name that fromName accepts. Passing the toString output of any
     * subtype through fromName returns that same object.
     */
    override fun toString(): String {
        return when (this) {
            Walking -> "walking"
            Running -> "running"
            Hiking -> "hiking"
            Scooting -> "scooting"
            Cycling -> "cycling"
            Kayaking -> "kayaking"
            Supping -> "supping"
            CrossCountrySkiing -> "xcskiing"
            CarDriving -> "cardriving"
            MotorbikeDriving -> "motorbikedriving"
            Boating -> "boating"
            Sailing -> "sailing"
            HorseRiding -> "horseriding"
        }
    }

    companion object {

        /**
         * fromName matches names exactly and is case-sensitive. Anything else, such as "Walking"
         * or "skiing", yields Walking instead of failing, so a caller cannot tell a bad name from
         * a real walking entry.
         */
        @Suppress("SpellCheckingInspection")
        fun fromName(type: String): ActivityType {
            return when (type) {
                "walking" -> Walking
                "running" -> Running
                "hiking" -> Hiking
                "scooting" -> Scooting
                "cycling" -> Cycling
                "kayaking" -> Kayaking
                "supping" -> Supping
                "xcskiing" -> CrossCountrySkiing
                "cardriving" -> CarDriving
                "motorbikedriving" -> MotorbikeDriving
                "boating" -> Boating
                "sailing" -> Sailing
                "horseriding" -> HorseRiding
                else -> Walking
            }
        }
    }

    /**
     * Groups the types into three routing profile strings: "bike" for Cycling, "car" for the two
     * motor types, and "foot" for the other ten, including the water and riding types.
     */
    val routingProfile: String
        get() {
            return when (this) {
                Walking, Running, Hiking, Scooting,
                Kayaking, Supping, CrossCountrySkiing,
                Boating, Sailing, HorseRiding -> {
                    "foot"
                }
                Cycling -> {
                    "bike"
                }
                MotorbikeDriving, CarDriving -> {
                    "car"
                }
            }
        }

}
