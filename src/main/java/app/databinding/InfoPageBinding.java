/*
 * Wraps one info page laid out in a FrameLayout with a title, description and image. bind finds
 * the three children under the root in a fixed order and throws a NullPointerException naming the
 * first one missing. It does not inflate anything itself, so the caller supplies the view tree.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallalio.justdrawit.R;

import androidx.viewbinding.ViewBindings;

public final class InfoPageBinding {
    private final FrameLayout rootView;

    public final TextView description;

    public final ImageView infoImage;

    public final TextView title;

    private InfoPageBinding(FrameLayout rootView, TextView description,
            ImageView infoImage, TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.infoImage = infoImage;
        this.title = title;
    }

    public static InfoPageBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // Lookups run in the order description, infoImage, title, and that order decides which ID
        // a failure reports.
        missingId: {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.infoImage;
            ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
            if (infoImage == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root must be a FrameLayout or the cast throws ClassCastException after all
            // lookups have succeeded.
            return new InfoPageBinding((FrameLayout) rootView, description, infoImage, title);
        }
        // id holds whichever lookup broke out of the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
