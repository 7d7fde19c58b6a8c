/*
 * Wraps one feature row, a RelativeLayout holding a name text and a status image. bind looks up
 * both children under the given root and throws if either is missing.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class FeatureRowBinding {
    private final RelativeLayout rootView;

    public final TextView featureName;

    public final ImageView featureStatus;

    private FeatureRowBinding(RelativeLayout rootView, TextView featureName,
            ImageView featureStatus) {
        this.rootView = rootView;
        this.featureName = featureName;
        this.featureStatus = featureStatus;
    }

    public static FeatureRowBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // featureName is checked first, so if both views are absent only its ID is reported.
        missingId: {
            id = R.id.featureName;
            TextView featureName = ViewBindings.findChildViewById(rootView, id);
            if (featureName == null) {
                break missingId;
            }

            id = R.id.featureStatus;
            ImageView featureStatus = ViewBindings.findChildViewById(rootView, id);
            if (featureStatus == null) {
                break missingId;
            }

            // The root is cast rather than looked up; a non-RelativeLayout root throws
            // ClassCastException.
            return new FeatureRowBinding((RelativeLayout) rootView, featureName, featureStatus);
        }
        // Turns the int ID left in id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
