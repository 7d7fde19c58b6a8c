/*
 * Wraps the multi-plan section: a headline, a cancel-info text, a LinearLayout of cards, and three
 * card bindings for the annual, lifetime and monthly plans. bind finds each child under the root,
 * builds a PlanCardBinding for each card view as soon as it is found, and throws on the first
 * missing view. Because each card binding searches only its own card, the repeated child IDs
 * inside the cards resolve to the right card.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class PlanCardsBinding {
    private final RelativeLayout rootView;

    public final PlanCardBinding annualCard;

    public final TextView cancelInfo;

    public final TextView headline;

    public final PlanCardBinding lifetimeCard;

    public final PlanCardBinding monthlyCard;

    public final LinearLayout planCards;

    private PlanCardsBinding(RelativeLayout rootView, PlanCardBinding annualCard,
            TextView cancelInfo, TextView headline, PlanCardBinding lifetimeCard,
            PlanCardBinding monthlyCard, LinearLayout planCards) {
        this.rootView = rootView;
        this.annualCard = annualCard;
        this.cancelInfo = cancelInfo;
        this.headline = headline;
        this.lifetimeCard = lifetimeCard;
        this.monthlyCard = monthlyCard;
        this.planCards = planCards;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static PlanCardsBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // Order of checks: annualCard, cancel_info, headline, lifetimeCard, monthlyCard,
        // planCards.
        missingId: {
            id = R.id.annualCard;
            View annualCard = ViewBindings.findChildViewById(rootView, id);
            if (annualCard == null) {
                break missingId;
            }
            // The card is bound right away, so a card missing its own desc or price throws from
            // PlanCardBinding.bind before the remaining views here are checked.
            PlanCardBinding binding_annualCard = PlanCardBinding.bind(annualCard);

            // The resource ID is R.id.cancel_info, which differs from the field name cancelInfo.
            id = R.id.cancel_info;
            TextView cancelInfo = ViewBindings.findChildViewById(rootView, id);
            if (cancelInfo == null) {
                break missingId;
            }

            id = R.id.headline;
            TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.lifetimeCard;
            View lifetimeCard = ViewBindings.findChildViewById(rootView, id);
            if (lifetimeCard == null) {
                break missingId;
            }
            PlanCardBinding binding_lifetimeCard = PlanCardBinding.bind(lifetimeCard);

            id = R.id.monthlyCard;
            View monthlyCard = ViewBindings.findChildViewById(rootView, id);
            if (monthlyCard == null) {
                break missingId;
            }
            PlanCardBinding binding_monthlyCard = PlanCardBinding.bind(monthlyCard);

            id = R.id.planCards;
            LinearLayout planCards = ViewBindings.findChildViewById(rootView, id);
            if (planCards == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws.
            return new PlanCardsBinding((RelativeLayout) rootView, binding_annualCard, cancelInfo,
                    headline, binding_lifetimeCard, binding_monthlyCard, planCards);
        }
        // id holds the ID of this section's first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
