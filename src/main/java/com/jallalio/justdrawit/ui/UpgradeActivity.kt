/*
 * Shows the upgrade dialog, where the user picks a product tier and then either upgrades or asks
 * for a rewarded ad. onCreate inflates the layout, applies the status bar margin and wires the
 * views. Wiring also applies the intent extras: AD_REWARD_EXTRA controls the rewarded ad button
 * and MIN_PRODUCT_EXTRA controls which chips are offered. It then connects billing to show the VIP
 * price. Either action button returns RESULT_OK with an int under CHIP_ID_EXTRA, which is the
 * checked chip id or the rewarded ad button's id, and then finishes.
 */
package com.jallalio.justdrawit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import analytics.AnalyticsTracker
import app.analytics.ClickUpgradeNowEvent
import app.billing.BillingManager
import app.ui.util.ResourceUtils
import app.ui.util.finishWithTransition
import app.ui.util.hide
import arrow.core.Either
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jallalio.billing.persistence.BillingRepository
import com.jallalio.justdrawit.R
import com.jallalio.justdrawit.config.features.RewardedAdFeature
import com.jallalio.justdrawit.domain.products.ProductType
import com.jallalio.justdrawit.domain.usecases.PromoInfoLoader
import com.jallalio.justdrawit.events.ProChipSelectedEvent
import com.jallalio.justdrawit.events.RewardedAdClickedEvent
import com.jallalio.justdrawit.events.VipChipSelectedEvent
import com.jallalio.justdrawit.events.VipPlusChipSelectedEvent
import config.RemoteConfig
import core.common.ui.extensions.fadeIn
import core.common.ui.extensions.fadeOut
import org.koin.android.ext.android.inject

/** The upgrade dialog. */
class UpgradeActivity : AppCompatActivity() {

  /**
   * Used only to build the PromoInfoLoader when the minimum product is VIP+.
   */
  private val billingRepository: BillingRepository by inject()

  private val analytics: AnalyticsTracker by inject()

  private val billingClient: BillingManager by inject()

  /**
   * Gates the rewarded ad button together with the intent flag.
   */
  private val featureAccess: RemoteConfig by inject()

  override fun onBackPressed() {
    super.onBackPressed()
    // Uses the same hold/slide_down pair that dismisses the dialog downward.
    overridePendingTransition(
        R.anim.hold,
        R.anim.slide_down
    )
  }

  private fun applyStatusBarMargin() {
    val relativeLayout = findViewById<RelativeLayout>(R.id.upgradeLayout)
    val relativeLayoutParams =
        relativeLayout.layoutParams as ViewGroup.MarginLayoutParams
    // Only the top margin is set and the other three become 0, which pushes the whole layout below
    // the status bar.
    relativeLayoutParams.setMargins(0, ResourceUtils.topMargin(resources), 0, 0)
    relativeLayout.layoutParams = relativeLayoutParams
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The content view must be set first because every later step looks up views in it.
    setContentView(R.layout.upgrade_activity)
    applyStatusBarMargin()
    setupListeners()
    connectBillingClient()
  }

  /**
   * The price is always queried for ProductType.Vip, whichever chip is checked.
   */
  private fun connectBillingClient() {
    billingClient.connect(object : BillingManager.Listener {
      override fun onDisconnected() = super.onDisconnected()
      override fun onConnected() {
        super.onConnected()
        billingClient.queryProductDetails(ProductType.Vip) {
          // A null result means the VIP details could not be retrieved, so the exception is
          // recorded and a generic error snackbar is shown.
          if (it != null) {
            // Show the fee
            findViewById<TextView>(R.id.feeInfo)?.text = getString(
                R.string.upgrade_dialog_fee_info,
                it.priceFormatted
            )
          } else {
            FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException("VIP info couldn't be retrieved")
            )
            Snackbar.make(
                findViewById(android.R.id.content), R.string.message_generic_error,
                Snackbar.LENGTH_LONG
            ).show()
          }
        }
      }

      override fun onProductPurchased(productId: String) {
        super.onProductPurchased(productId)
      }

      override fun onError(error: String) {
        super.onError(error)
      }
    })
  }

  private fun setupListeners() {
    // Hide the sync promo once the layout has been laid out
    findViewById<RelativeLayout?>(R.id.syncPromoLayout)?.apply {
      // This listener is one-shot: it unregisters itself on the first layout pass, so the fade
      // runs once and only after views have sizes.
      viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          viewTreeObserver.removeOnGlobalLayoutListener(this)
          this@UpgradeActivity.findViewById<RelativeLayout>(R.id.syncPromoLayout).fadeOut()
        }
      })
    }

    // Setup UX layout depending on the extras received in the intent
    applyIntentState()

    findViewById<ImageView>(R.id.closeButton).setOnClickListener { finishWithTransition() }
    // ChipGroup listener showing the promos of the selected product
    findViewById<ChipGroup>(R.id.chipGroup).setOnCheckedChangeListener { group, checkedId ->
      when (checkedId) {
        // Each tier shows a growing set of promos: PRO shows none of the three, VIP shows snap and
        // search, and VIP+ also shows sync.
        R.id.chipPRO -> {
          analytics.logEvent(ProChipSelectedEvent)
          findViewById<RelativeLayout>(R.id.syncPromoLayout).fadeOut()
          findViewById<RelativeLayout>(R.id.snapPromoLayout).fadeOut()
          findViewById<RelativeLayout>(R.id.searchPromoLayout).fadeOut()
        }
        R.id.chipVIP -> {
          analytics.logEvent(VipChipSelectedEvent)
          findViewById<RelativeLayout>(R.id.syncPromoLayout).fadeOut()
          findViewById<RelativeLayout>(R.id.snapPromoLayout).fadeIn()
          findViewById<RelativeLayout>(R.id.searchPromoLayout).fadeIn()
        }
        R.id.chipVIPPlus -> {
          analytics.logEvent(VipPlusChipSelectedEvent)
          findViewById<RelativeLayout>(R.id.syncPromoLayout).fadeIn()
          findViewById<RelativeLayout>(R.id.snapPromoLayout).fadeIn()
          findViewById<RelativeLayout>(R.id.searchPromoLayout).fadeIn()
        }

      }
      // disable chip when selected
      for (i in 0..group.childCount) {
        // The checked chip becomes non-clickable so it cannot be tapped again, while every other
        // chip stays clickable. For example, checking chipVIP disables only chipVIP.
        group.getChildAt(i)?.apply { this.isClickable = id != checkedId }
      }
    }

    // Set the listener for the upgrade button
    findViewById<MaterialButton>(R.id.upgradeAction).setOnClickListener {
      analytics.logEvent(ClickUpgradeNowEvent)
      val intent = Intent()
      // The caller reads the tier from this id; if no chip is checked, ChipGroup reports
      // View.NO_ID.
      intent.putExtra(
          "CHIP_ID_EXTRA",
          findViewById<ChipGroup>(R.id.chipGroup).checkedChipId
      )
      setResult(Activity.RESULT_OK, intent)
      finishWithTransition()
    }

    // Set the listener for rewarded ad button
    findViewById<MaterialButton>(R.id.rewardedAdAction).setOnClickListener {
      analytics.logEvent(RewardedAdClickedEvent)
      val intent = Intent()
      // The button's own id is stored under the same key, so the caller tells a rewarded ad
      // request apart from a chip id by its value.
      intent.putExtra("CHIP_ID_EXTRA", R.id.rewardedAdAction)
      setResult(Activity.RESULT_OK, intent)
      finishWithTransition()
    }
  }

  private fun applyIntentState() {
    // Check ad rewarded flag to show the rewarded ad button
    val adRewardFlag = intent?.getBooleanExtra("AD_REWARD_EXTRA", false)
    findViewById<Button>(R.id.rewardedAdAction).visibility = when {
      // The button is visible only when the extra is true and the feature is enabled; a missing
      // extra defaults to false, so the button is GONE.
      adRewardFlag == true && featureAccess.isEnabled(RewardedAdFeature) -> View.VISIBLE
      else -> View.GONE
    }

    // Check minimum product extra to update the chipGroup selection
    intent?.apply {
      val product =
        getParcelableExtra<ProductType>("MIN_PRODUCT_EXTRA")
      when (product) {
        // With VIP+ as the minimum there is nothing to choose, so the chip group, its label and
        // the divider are hidden and VIP+ is checked.
        ProductType.VipPlus -> {
          findViewById<Chip>(R.id.chipVIPPlus).isChecked = true
          findViewById<Chip>(R.id.chipVIP).isChecked = false
          // Hide the product selection when VIP+ is the minimum product
          findViewById<ChipGroup>(R.id.chipGroup).visibility = View.GONE
          findViewById<TextView>(R.id.promoSelect).visibility = View.GONE
          findViewById<View>(R.id.divider).visibility = View.GONE

          // The VIP promo info is loaded asynchronously and its result is passed to
          // setupPromoInfo.
          PromoInfoLoader(billingRepository).load(ProductType.Vip, ::setupPromoInfo)
        }
        ProductType.Vip -> {
          // Hiding PRO leaves only VIP and VIP+ as choices.
          findViewById<Chip>(R.id.chipPRO).hide()
        }
        ProductType.Pro -> {
          // Do nothing, PRO is the default
        }
        null -> {
        }
      }
    }

  }

  /**
   * Only Right(true) changes the layout: it swaps in the VIP+ text and hides the four promo rows.
   * Right(false) and Left leave the layout as it is.
   */
  private fun setupPromoInfo(promoEither: Either<Unit, Boolean>) {
    when (promoEither) {
      is Either.Right -> {
        if (promoEither.b) {
          val promoInfo = findViewById<TextView>(R.id.promoInfo)
          promoInfo.text = getText(R.string.upgrade_dialog_vip_plus_info)
          findViewById<RelativeLayout>(R.id.shapesPromoLayout).hide()
          findViewById<RelativeLayout>(R.id.adsPromoLayout).hide()
          findViewById<RelativeLayout>(R.id.snapPromoLayout).hide()
          findViewById<RelativeLayout>(R.id.searchPromoLayout).hide()

        }
      }
      is Either.Left -> {
      }
    }
  }

}
