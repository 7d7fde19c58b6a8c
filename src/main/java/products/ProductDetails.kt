package products

import android.os.Parcel
import android.os.Parcelable

/**
 * A store product by its sku and kind; parcelled so that the paywall can return it in an Intent.
 */
data class ProductDetails(val sku: String, val type: ProductType) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sku)
        out.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<ProductDetails> {
        override fun createFromParcel(source: Parcel): ProductDetails =
            ProductDetails(source.readString()!!, ProductType.valueOf(source.readString()!!))

        override fun newArray(size: Int): Array<ProductDetails?> = arrayOfNulls(size)
    }
}
