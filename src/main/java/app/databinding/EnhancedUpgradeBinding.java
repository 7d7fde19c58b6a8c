/*
 * Gives typed access to the views of the activity_enhanced_upgrade layout: close icon, content
 * area, progress bar, and three included sections wrapped in their own bindings for the multi-plan
 * cards, single plan and paywall. The inflate methods create the view tree and hand it to bind, or
 * bind can wrap a tree that already exists. bind looks up each required child in a fixed order and
 * throws on the first one missing, so a returned binding never has a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class EnhancedUpgradeBinding {
    /**
     * The layout root returned by getRoot; bind also stores the same object in rootLayout.
     */
    private final RelativeLayout rootView;

    public final ImageView closeIcon;

    public final RelativeLayout content;

    /**
     * Wraps only the subtree under R.id.multiPlanLayout, so its card views are searched for inside
     * that section alone.
     */
    public final PlanCardsBinding multiPlanLayout;

    public final PaywallBinding paywall;

    public final ProgressBar progress;

    public final SinglePlanBinding singlePlanLayout;

    public final RelativeLayout rootLayout;

    private EnhancedUpgradeBinding(RelativeLayout rootView, ImageView closeIcon,
            RelativeLayout content, PlanCardsBinding multiPlanLayout,
            PaywallBinding paywall, ProgressBar progress,
            SinglePlanBinding singlePlanLayout, RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.content = content;
        this.multiPlanLayout = multiPlanLayout;
        this.paywall = paywall;
        this.progress = progress;
        this.singlePlanLayout = singlePlanLayout;
        this.rootLayout = rootLayout;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static EnhancedUpgradeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EnhancedUpgradeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false here lets parent supply layout params without attaching. Attaching happens
        // below, so attachToParent true with a null parent fails in addView with
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_enhanced_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EnhancedUpgradeBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        missingId: {
            id = R.id.closeIcon;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.content;
            RelativeLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.multiPlanLayout;
            View multiPlanLayout = ViewBindings.findChildViewById(rootView, id);
            if (multiPlanLayout == null) {
                break missingId;
            }
            // A view missing inside the included section makes PlanCardsBinding.bind throw with
            // that inner ID, not this method's ID.
            PlanCardsBinding binding_multiPlanLayout = PlanCardsBinding.bind(multiPlanLayout);

            id = R.id.paywall;
            View paywall = ViewBindings.findChildViewById(rootView, id);
            if (paywall == null) {
                break missingId;
            }
            PaywallBinding binding_paywall = PaywallBinding.bind(paywall);

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.singlePlanLayout;
            View singlePlanLayout = ViewBindings.findChildViewById(rootView, id);
            if (singlePlanLayout == null) {
                break missingId;
            }
            SinglePlanBinding binding_singlePlanLayout = SinglePlanBinding.bind(singlePlanLayout);

            // The root is not searched for; it is reused as rootLayout. A root that is not a
            // RelativeLayout fails with ClassCastException.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            return new EnhancedUpgradeBinding((RelativeLayout) rootView, closeIcon, content,
                    binding_multiPlanLayout, binding_paywall, progress, binding_singlePlanLayout,
                    rootLayout);
        }
        // id still holds the failed lookup; e.g. if the progress bar is absent, id is
        // R.id.progress and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
