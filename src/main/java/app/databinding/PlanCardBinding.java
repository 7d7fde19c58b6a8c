/*
 * Wraps one plan card whose root is a MaterialCardView holding description and price texts.
 * PlanCardsBinding calls bind once for each of its three cards, so all three card views must carry
 * these same child IDs.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class PlanCardBinding {
    private final MaterialCardView rootView;

    public final TextView desc;

    public final MaterialCardView cardView;

    public final TextView price;

    private PlanCardBinding(MaterialCardView rootView, TextView desc,
            MaterialCardView cardView, TextView price) {
        this.rootView = rootView;
        this.desc = desc;
        this.cardView = cardView;
        this.price = price;
    }

    public static PlanCardBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // Children are searched only under the card passed in, so the same desc and price IDs can
        // repeat across cards without clashing.
        missingId: {
            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            // cardView is the root itself, not a child lookup; a root of another type fails here
            // with ClassCastException.
            MaterialCardView cardView = (MaterialCardView) rootView;

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            return new PlanCardBinding((MaterialCardView) rootView, desc, cardView, price);
        }
        // id names desc or price, whichever was missing first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
