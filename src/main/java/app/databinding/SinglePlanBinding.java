/*
 * Wraps the single-plan section of the upgrade screen: description, price, cancel-info text and an
 * upgrade button inside a RelativeLayout. EnhancedUpgradeBinding binds it from its included
 * single-plan view. bind checks the four children in order and throws a NullPointerException
 * naming the first one missing.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class SinglePlanBinding {
    private final RelativeLayout rootView;

    public final TextView desc;

    public final TextView price;

    public final TextView singlePlanCancelInfo;

    public final MaterialButton upgradeAction;

    private SinglePlanBinding(RelativeLayout rootView, TextView desc, TextView price,
            TextView singlePlanCancelInfo, MaterialButton upgradeAction) {
        this.rootView = rootView;
        this.desc = desc;
        this.price = price;
        this.singlePlanCancelInfo = singlePlanCancelInfo;
        this.upgradeAction = upgradeAction;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static SinglePlanBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // R.id.desc and R.id.price are also used by PlanCardBinding, but the search here is
        // limited to the root passed in, so card views elsewhere on the screen are not picked up.
        missingId: {
            id = R.id.desc;
            TextView desc = ViewBindings.findChildViewById(rootView, id);
            if (desc == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.singlePlanCancelInfo;
            TextView singlePlanCancelInfo = ViewBindings.findChildViewById(rootView, id);
            if (singlePlanCancelInfo == null) {
                break missingId;
            }

            id = R.id.upgradeAction;
            // The upgrade view must be a MaterialButton; the lookup's generic return type is
            // inferred from this variable.
            MaterialButton upgradeAction = ViewBindings.findChildViewById(rootView, id);
            if (upgradeAction == null) {
                break missingId;
            }

            // Cast is done only after all four lookups succeed.
            return new SinglePlanBinding((RelativeLayout) rootView, desc, price,
                    singlePlanCancelInfo, upgradeAction);
        }
        // Reports the resource name of the view that broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
