package com.jallalio.justdrawit.domain.products

import android.os.Parcel
import android.os.Parcelable

/**
 * The tiers the upgrade dialog offers, lowest first; parcelled so that a caller can name the
 * lowest one in its Intent.
 */
enum class ProductType : Parcelable {
    Pro, Vip, VipPlus;

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ProductType> {
        override fun createFromParcel(source: Parcel): ProductType = valueOf(source.readString()!!)

        override fun newArray(size: Int): Array<ProductType?> = arrayOfNulls(size)
    }
}
