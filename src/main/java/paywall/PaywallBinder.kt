/*
 * Puts a paywall model onto the screen's generated view bindings in one pass and keeps no state
 * between calls. bind first gives the features list a layout manager and a private adapter. It
 * then shows exactly one of the two plan layouts and fills only that one: bindCard runs for each
 * of the three slots in multi-plan mode, and single-plan mode gets the featured product's texts.
 * Card taps go straight to the caller's callback, and the binder makes no purchase decision
 * itself.
 */
package paywall

import activity.Feature
import activity.PaywallModel
import activity.ProductInfo
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EnhancedUpgradeBinding
import app.databinding.FeatureRowBinding
import app.databinding.PlanCardBinding
import com.jallalio.justdrawit.R

/**
 * Fills the paywall screen from a model: the feature list, and either the three plan cards
 * (multi-plan) or the featured plan alone (single-plan, bought through its upgrade action, which
 * the activity wires). A tap on a card passes its product, null for an empty slot.
 */
object PaywallBinder {

    fun bind(
        root: EnhancedUpgradeBinding,
        activity: Activity,
        model: PaywallModel,
        useMulti: Boolean,
        onProductSelected: (ProductInfo?) -> Unit
    ) {
        // Each call sets a new layout manager and adapter, so binding again replaces the earlier
        // feature list instead of adding to it.
        root.paywall.featuresRecyclerView.layoutManager = LinearLayoutManager(activity)
        root.paywall.featuresRecyclerView.adapter = FeaturesAdapter(model.features)

        // These two lines are opposites, so exactly one plan layout is visible for either value of
        // useMulti.
        root.multiPlanLayout.root.visibility = if (useMulti) View.VISIBLE else View.GONE
        root.singlePlanLayout.root.visibility = if (useMulti) View.GONE else View.VISIBLE

        if (useMulti) {
            bindCard(root.multiPlanLayout.annualCard, model.annual, onProductSelected)
            bindCard(root.multiPlanLayout.monthlyCard, model.monthly, onProductSelected)
            bindCard(root.multiPlanLayout.lifetimeCard, model.lifetime, onProductSelected)
        } else {
            // If there is no featured product, both texts are set to null and show empty; nothing
            // fails.
            val product = model.featuredProduct()
            root.singlePlanLayout.desc.text = product?.desc
            root.singlePlanLayout.price.text = product?.formattedPrice
        }
    }

    private fun bindCard(card: PlanCardBinding, product: ProductInfo?, onSelected: (ProductInfo?) -> Unit) {
        // A card gets its click listener whether it is hidden or shown. The listener captures this
        // slot's product, so the callback receives null only from an empty slot.
        card.cardView.visibility = if (product == null) View.GONE else View.VISIBLE
        card.desc.text = product?.desc
        card.price.text = product?.formattedPrice
        card.cardView.setOnClickListener { onSelected(product) }
    }

    private class FeaturesAdapter(private val features: List<Feature>) :
        RecyclerView.Adapter<FeaturesAdapter.Holder>() {

        /**
         * The holder keeps the row binding for onBindViewHolder and passes the inflated root view
         * to the base class.
         */
        class Holder(val row: FeatureRowBinding, view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            /**
             * Inflating with attachToRoot set to false leaves it to the RecyclerView to add the
             * row to itself.
             */
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.paywall_feature_row, parent, false)
            return Holder(FeatureRowBinding.bind(view), view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // A row shows only the feature's string resource, looked up by infoResId.
            holder.row.featureName.setText(features[position].infoResId)
        }

        override fun getItemCount() = features.size
    }
}
