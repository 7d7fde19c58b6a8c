/*
 * Wraps the paywall section, a FrameLayout with a feature list RecyclerView and a plan-name text.
 * EnhancedUpgradeBinding calls bind on its included paywall view, so a missing child here raises
 * this class's exception through that caller.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class PaywallBinding {
    private final FrameLayout rootView;

    public final RecyclerView featuresRecyclerView;

    public final TextView planName;

    private PaywallBinding(FrameLayout rootView, RecyclerView featuresRecyclerView,
            TextView planName) {
        this.rootView = rootView;
        this.featuresRecyclerView = featuresRecyclerView;
        this.planName = planName;
    }

    public static PaywallBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // featuresRecyclerView is checked before planName, so it is the one reported when both are
        // absent.
        missingId: {
            id = R.id.featuresRecyclerView;
            RecyclerView featuresRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (featuresRecyclerView == null) {
                break missingId;
            }

            id = R.id.planName;
            TextView planName = ViewBindings.findChildViewById(rootView, id);
            if (planName == null) {
                break missingId;
            }

            // The FrameLayout cast runs only after both lookups succeed.
            return new PaywallBinding((FrameLayout) rootView, featuresRecyclerView, planName);
        }
        // Resolves the failed ID to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
