/*
 * Holds a subscription's active flag, order id and optional payment state, which Gson reads from
 * the JSON keys order_id and payment_state.
 */
package com.jallalio.justdrawit.data.repository.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionEntity(
    val active: Boolean = false,
    @SerializedName("order_id")     val orderId: String = "",
    @SerializedName("payment_state") val paymentState: Int? = null
)
