/*
 * Runs BillingManager in the Robolectric application. An offering id it does not know still yields
 * a bundle whose yearly, lifetime and monthly items are filled. A purchase started for the monthly
 * item reaches the registered listeners only as an error. configure() is called once, before any
 * fetch or purchase.
 */
package app.billing

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import products.ProductDetails
import products.ProductType

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {

    @Test
    fun unknownOfferingFallsBackAndAFailedPurchaseReachesListeners() = runBlocking {
        val billing = BillingManager(RuntimeEnvironment.getApplication()).apply { configure() }

        // The fallback bundle's yearly item is the annual VIP plus product, priced through the
        // lifetime item at 29.99 and with a one-week trial in ISO 8601 period form.
        val bundle = billing.fetchOfferings("no_such_offering")!!
        assertEquals(ProductDetails("vip_plus_annual", ProductType.Annual), bundle.yearlyItem!!.product)
        assertEquals(29.99, bundle.lifetimeItem!!.priceValue, 1e-9)
        assertEquals("P1W", bundle.yearlyItem!!.freeTrialPeriodOption)

        val events = mutableListOf<String>()
        // The listener is added before the purchase starts, so it records the outcome: exactly one
        // "error" and no "bought" entry.
        billing.addListener(object : BillingManager.PurchaseListener {
            override fun onProductPurchased(skuId: String) { events += "bought $skuId" }
            override fun onPurchaseError(errorId: String) { events += "error" }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        billing.startPurchase(activity, bundle.monthlyItem!!.product)
        assertEquals(listOf("error"), events)
    }
}
