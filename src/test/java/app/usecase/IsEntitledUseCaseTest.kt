/*
 * Checks IsEntitledUseCase over BillingManager. With nothing bought, VipPlusTier is false. After a
 * VIP_PLUS purchase is recorded only VipPlusTier is true, and ProTier stays false, so one tier
 * does not grant the other.
 */
package app.usecase

import activity.Tier
import org.robolectric.RuntimeEnvironment
import app.billing.BillingManager
import com.revenuecat.purchases.StandInStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.Result

@RunWith(RobolectricTestRunner::class)
class IsEntitledUseCaseTest {

    @After
    fun forgetPurchases() = StandInStore.clear()

    @Test
    fun entitledOnlyToTheTierThatWasBought() = runBlocking {
        val billing = BillingManager(RuntimeEnvironment.getApplication()).apply { configure() }
        val useCase = IsEntitledUseCase(billing)

        assertEquals(Result.Success(false), useCase.run(Tier.VipPlusTier))

        StandInStore.recordPurchase("VIP_PLUS")
        assertEquals(Result.Success(true), useCase.run(Tier.VipPlusTier))
        assertEquals(Result.Success(false), useCase.run(Tier.ProTier))
    }
}
