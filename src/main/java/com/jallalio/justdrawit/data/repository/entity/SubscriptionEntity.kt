package com.jallalio.justdrawit.data.repository.entity

import androidx.annotation.Keep
import na.c_2

/**
 * Defaults give an inactive subscription, empty order id and null payment state.
 */
@Keep
data class SubscriptionEntity(
    val active: Boolean = false,
    @c_2("order_id")     val orderId: String = "",
    @c_2("payment_state") val paymentState: Int? = null
)
