/*
 * Shows a swipeable tutorial whose pages each pair an image, a title and a description taken from
 * the fixed TutorialPages list. PageAdapter and PageViewHolder place those pages in a horizontal
 * ViewPager2, and a dots indicator follows it. onCreate inflates the binding, offsets the root by
 * a top margin, sets up the pager, wires the close and skip buttons, then logs a view event. The
 * close, skip and back actions all go through finishTutorial, which logs the page being shown,
 * sets RESULT_OK and finishes with a transition.
 */
package com.jallalio.justdrawit.ui.tutorial

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import analytics.AnalyticsTracker
import app.analytics.CloseTutorialEvent
import app.analytics.ViewTutorialEvent
import app.databinding.InfoPageBinding
import app.databinding.TutorialBinding
import org.koin.android.ext.android.inject
import app.ui.util.ResourceUtils
import app.ui.util.finishWithTransition
import com.jallalio.justdrawit.R
import pager.PagerTransformer

class TutorialActivity : AppCompatActivity() {

    ////////////////////////////////////////////////////////////////////////////////
    // Binding
    ////////////////////////////////////////////////////////////////////////////////

    private lateinit var binding: TutorialBinding

    ////////////////////////////////////////////////////////////////////////////////
    // Dependencies
    ////////////////////////////////////////////////////////////////////////////////

    private val analytics: AnalyticsTracker by inject()

    ////////////////////////////////////////////////////////////////////////////////
    // Initialization
    ////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The lateinit binding has to be assigned here, because applyTopInset, setupPager and the
        // click listeners all read it.
        binding = TutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTopInset()

        setupPager()
        bindClickListeners()

        analytics.logEvent(ViewTutorialEvent)
    }

    private fun applyTopInset() {
        // The cast assumes rootLayout's parent hands it margin layout params. Left, right and
        // bottom margins are reset to zero, and only the top margin comes from ResourceUtils.
        val layoutParams = binding.rootLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(0, ResourceUtils.topMargin(resources), 0, 0)
        // The params object is assigned back so the view requests a layout with the new margin.
        binding.rootLayout.layoutParams = layoutParams
    }

    private fun setupPager() {
        with(binding.viewPager) {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // There are five pages, so every page is at most four positions from any other. A
            // limit of 4 therefore keeps all pages created, and the transformer receives the same
            // limit.
            offscreenPageLimit = 4
            adapter = PageAdapter(TutorialPages.pages)
            setPageTransformer(PagerTransformer(offscreenPageLimit))
        }
        binding.dotsIndicator.setViewPager2(binding.viewPager)
    }

    /**
     * The close event and RESULT_OK are set before super handles the press, so leaving by back
     * reports the same result as close or skip.
     */
    override fun onBackPressed() {
        finishTutorial()
        super.onBackPressed()
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Setup
    ////////////////////////////////////////////////////////////////////////////////

    private fun bindClickListeners() {
        binding.closeIcon.setOnClickListener(::onCloseClick)
        binding.action.setOnClickListener(::onSkipClick)
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Click Handlers
    ////////////////////////////////////////////////////////////////////////////////

    private fun onCloseClick(view: View) = finishTutorial()

    private fun onSkipClick(view: View) =  finishTutorial()

    private fun finishTutorial() {
        // The position is ViewPager2's zero-based currentItem, so closing on the third page logs
        // 2.
        analytics.logEvent(
            event = CloseTutorialEvent,
            bundle = bundleOf(
                "position" to binding.viewPager.currentItem
            )
        )

        // The Intent carries no extras, so the caller learns only that the tutorial ended with
        // RESULT_OK.
        setResult(Activity.RESULT_OK, Intent())
        finishWithTransition()
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Models
    ////////////////////////////////////////////////////////////////////////////////

    object TutorialPages {

        data class Page(
            @DrawableRes val imageResId: Int,
            @StringRes val titleResId: Int,
            @StringRes val descriptionResId: Int
        )

        /**
         * The order of this list sets both the page order and the position value logged on close.
         */
        val pages = listOf(
            Page(
                imageResId = R.drawable.il_tutorial_snap,
                titleResId = R.string.tutorial_snap_title,
                descriptionResId = R.string.tutorial_snap_desc
            ),
            Page(
                imageResId = R.drawable.il_tutorial_point,
                titleResId = R.string.tutorial_point_title,
                descriptionResId = R.string.tutorial_point_desc
            ),
            Page(
                imageResId = R.drawable.il_tutorial_erase,
                titleResId = R.string.tutorial_erase_title,
                descriptionResId = R.string.tutorial_erase_desc
            ),
            Page(
                imageResId = R.drawable.il_tutorial_activity,
                titleResId = R.string.tutorial_activity_title,
                descriptionResId = R.string.tutorial_activity_desc
            ),
            Page(
                imageResId = R.drawable.il_tutorial_collection,
                titleResId = R.string.tutorial_collections_title,
                descriptionResId = R.string.tutorial_collections_desc
            )
        )
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Pager
    ////////////////////////////////////////////////////////////////////////////////

    class PageViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The binding is created once for each holder, so bind only swaps the content when the
         * view is reused.
         */
        private val binding = InfoPageBinding.bind(view)

        fun bind(page: TutorialPages.Page) {
            binding.title.setText(page.titleResId)
            binding.description.setText(page.descriptionResId)
            binding.infoImage.setImageResource(page.imageResId)
        }
    }

    class PageAdapter(
        private val pages: List<TutorialPages.Page>
    ) : RecyclerView.Adapter<PageViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PageViewHolder {
            // The parent is passed so the layout's params resolve against it. attachToRoot is
            // false because the RecyclerView inside ViewPager2 attaches the view itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.snippet_tutorial_page,
                parent,
                false
            )
            return PageViewHolder(view)
        }

        override fun getItemCount(): Int = pages.size

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // The adapter position indexes the list directly, so positions 0 to 4 map to the five
            // pages in declaration order.
            holder.bind(pages[position])
        }
    }
}
