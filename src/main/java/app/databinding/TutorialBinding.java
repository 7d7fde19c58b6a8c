/*
 * Gives typed access to the views of the activity_tutorial layout: action button, close icon,
 * content area, dots indicator, headline, progress bar and a ViewPager2. The inflate methods build
 * the tree and pass it to bind, or bind can wrap an existing tree. bind checks each child in a
 * fixed order, reuses the root as rootLayout, and throws on the first missing view, so no field of
 * a returned binding is null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.jallalio.justdrawit.R;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import androidx.viewbinding.ViewBindings;

public final class TutorialBinding {
    /**
     * Returned by getRoot; rootLayout refers to the same object.
     */
    private final RelativeLayout rootView;

    public final MaterialButton action;

    public final ImageView closeIcon;

    public final RelativeLayout content;

    public final WormDotsIndicator dotsIndicator;

    public final TextView headline;

    public final ProgressBar progress;

    public final RelativeLayout rootLayout;

    public final ViewPager2 viewPager;

    private TutorialBinding(RelativeLayout rootView, MaterialButton action,
            ImageView closeIcon, RelativeLayout content, WormDotsIndicator dotsIndicator,
            TextView headline, ProgressBar progress, RelativeLayout rootLayout,
            ViewPager2 viewPager) {
        this.rootView = rootView;
        this.action = action;
        this.closeIcon = closeIcon;
        this.content = content;
        this.dotsIndicator = dotsIndicator;
        this.headline = headline;
        this.progress = progress;
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container.
     */
    public static TutorialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TutorialBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is handled below instead of by the inflater, so parent only supplies
        // layout params here; attachToParent true with a null parent throws NullPointerException
        // in addView.
        View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TutorialBinding bind(View rootView) {
        // On the first missing child view, the block is left with its ID in "id".
        int id;
        // Lookup order is action, closeIcon, content, dotsIndicator, headline, progress,
        // viewPager, and it decides which ID a failure names; e.g. with both headline and
        // viewPager absent, headline is reported.
        missingId: {
            id = R.id.action;
            MaterialButton action = ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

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

            id = R.id.dotsIndicator;
            // The indicator must be a WormDotsIndicator from the dots-indicator library; the
            // generic lookup is typed by this variable.
            WormDotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.headline;
            TextView headline = ViewBindings.findChildViewById(rootView, id);
            if (headline == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // rootLayout is the root itself, so it is never looked up or reported missing; a root
            // that is not a RelativeLayout throws ClassCastException here, before viewPager is
            // checked.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.viewPager;
            // The pager must be a ViewPager2; a plain ViewPager with this ID would not match the
            // declared type.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new TutorialBinding((RelativeLayout) rootView, action, closeIcon, content,
                    dotsIndicator, headline, progress, rootLayout, viewPager);
        }
        // id still holds the last ID assigned before the break, which is the missing one.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
