/*
 * Names a route collection with an id and an optional Uri and passes it through an Android Parcel.
 * The id defaults to the current time in milliseconds; equality and hashing use id, name and uri
 * together.
 */
package activity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class RouteCollection(
    val collectionId: Long = System.currentTimeMillis(),
    val name: String,
    val uri: Uri?
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteCollection) return false
        if (collectionId != other.collectionId) return false
        if (name != other.name) return false
        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        var result = collectionId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (uri?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Collection(id=$collectionId, name=$name, uri=$uri)"
    }

    override fun describeContents() = 0

    /**
     * Field order must match createFromParcel; writeParcelable also handles a null uri, which
     * readParcelable restores as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(collectionId)
        out.writeString(name)
        out.writeParcelable(uri, flags)
    }

    companion object {
        /**
         * Used to regenerate object.
         * You must define a static field called CREATOR that is a Parcelable.Creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RouteCollection> = CollectionCreator()
    }

    /**
     * Reads id, name and uri in write order. name is never written null since the property is
     * non-null, so the !! holds for parcels from writeToParcel; the class's loader lets
     * readParcelable find Uri.
     */
    class CollectionCreator : Parcelable.Creator<RouteCollection> {
        /**
         * Create a new object instance from a Parcel.
         * @param parcel The Parcel.
         * @return Collection object.
         */
        override fun createFromParcel(parcel: Parcel) =
            RouteCollection(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readParcelable(RouteCollection::class.java.classLoader)
            )

        override fun newArray(size: Int) = arrayOfNulls<RouteCollection>(size)
    }
}
