/*
 * Shows an about screen as a scrolling list of cards. onCreateView inflates the layout through a
 * themed inflater and binds a RecyclerView to one adapter that the fragment keeps for its whole
 * life. onActivityCreated then launches a coroutine that builds the about, libraries and
 * icon-credit cards and passes them to that adapter. The cards are built on the IO dispatcher from
 * the host activity's strings and drawables, and setData runs back on Main. onDestroyView cancels
 * that job and detaches the adapter, so a result that arrives late never reaches a view that has
 * gone.
 */
package app.about

import aboutadapter.MaterialAboutAdapter
import aboutitems.ActionItem.ActionItemBuilder
import aboutitems.TitleItem.ItemBuilder
import aboutmodel.AboutCard.CardBuilder
import aboutmodel.MaterialAboutList
import aboututil.AboutItemFactory
import aboutviews.AdapterFactory
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.jallalio.justdrawit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.ViewIds

/**
 * The About Fragment
 * Contains the license and about us information
 */
class AboutFragment : BaseFragment() {
    /**
     * Created with the fragment, not with the view, so it survives view recreation. onCreateView
     * attaches the same instance, and the cards it already holds, to each new RecyclerView.
     */
    private var adapter: MaterialAboutAdapter = MaterialAboutAdapter(
        AdapterFactory()
    )
    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is null while no view exists;
     * every use goes through a safe call.
     */
    private var recyclerView: RecyclerView? = null
    /** The card list being built for the current view; cancelled when that view goes. */
    private var cardsJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class's result is ignored; this method returns the view it inflates itself.
        super.onCreateView(inflater, container, savedInstanceState)

        // Layers the about style over the activity's theme, so views inflated through
        // localInflater resolve that style's attributes. Inflating with the plain inflater would
        // give them only the activity theme.
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.AppTheme_MaterialAboutActivity_Fragment)
        val localInflater = inflater.cloneInContext(contextThemeWrapper)

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        val view = localInflater.inflate(R.layout.about_fragment, container, false)
        // findViewById returns null if the layout has no view with this id, and the ?. calls below
        // then skip the setup without throwing.
        recyclerView = view.findViewById(ViewIds.aboutList)
        // A RecyclerView shows no items until it has a layout manager; LinearLayoutManager lays
        // them out in a vertical list by default.
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter = adapter

        return view
    }

    override fun onDestroyView() {
        // Cancelled before the adapter is detached, so the pending coroutine cannot call setData
        // while the view is being torn down.
        cardsJob?.cancel()
        // Setting the adapter to null unregisters the RecyclerView from the adapter's observers,
        // so the adapter, which lives on, does not keep the destroyed view reachable.
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Skipped when the fragment has no activity.
        activity?.setTitle(getString(R.string.nav_menu_about))

        // The list is built off the main thread inside getMaterialAboutList, and this block
        // resumes on Main, so setData always runs on the UI thread, unless the view went meanwhile.
        cardsJob = GlobalScope.launch(Dispatchers.Main) { // Create the about ui list
            // setData replaces the adapter's contents with the cards of the built list, so a
            // second build replaces the first rather than appending to it.
            adapter.setData(getMaterialAboutList().getCards())
        }
    }

    //***** Card creation stuff
    private suspend fun getMaterialAboutList(): MaterialAboutList {
        // Read once so the null check and the card builders see the same activity, whose strings
        // they read, as the fragment may be detached meanwhile. If the fragment is detached, an
        // empty list is returned and the adapter gets no cards.
        val c = activity
        return if (c == null)
            MaterialAboutList()
        else
            withContext(Dispatchers.IO) {
                // Builds the three cards in this order: about first, then libraries, then icon
                // credits. Each builder is finished with build() here, while still on the IO
                // dispatcher.
                MaterialAboutList(
                    createAboutCard(c).build(),
                    createLibrariesCard(c).build(),
                    createIconsCard(c).build()
                )
            }
    }

    /**
     * Returns an unfinished builder holding six items: a title item with the app name, description
     * and icon, then version, privacy policy link, licenses, rate and email items. Labels and
     * icons for the factory items are read from c. The caller calls build().
     */
    private fun createAboutCard(c: FragmentActivity): CardBuilder {
        return CardBuilder()
            .addItem(
                ItemBuilder()
                    .text(R.string.app_name)
                    .desc(R.string.about_us)
                    .icon(R.drawable.splash)
                    .build()
            )
            .addItem(
                AboutItemFactory.createVersionItem(c, c.getDrawable(R.drawable.ic_info), c.getString(R.string.about_version), false)
            )
            .addItem(
                AboutItemFactory.createWebsiteItem(
                    c,
                    c.getDrawable(R.drawable.ic_policy),
                    c.getString(R.string.about_privacy_policy),
                    false,
                    Uri.parse("https://privacy.example/")
                )
            ).addItem(
                ActionItemBuilder()
                    .text(R.string.about_licenses)
                    .icon(R.drawable.ic_book)
                    .setOnClickAction { openLicenses(c) }
                    .build()
            ).addItem(
                AboutItemFactory.createRateItem(
                    c,
                    c.getDrawable(R.drawable.ic_nav_star),
                    c.getString(R.string.nav_menu_rate),
                    null
                )
            ).addItem(
                AboutItemFactory.createEmailItem(
                    c,
                    c.getDrawable(R.drawable.ic_email),
                    c.getString(R.string.about_email_title),
                    true,
                    c.getString(R.string.about_email),
                    c.getString(R.string.about_email_subject)
                )
            )
    }

    private fun createLibrariesCard(c: FragmentActivity): CardBuilder {
        val builder = CardBuilder()
            .title(R.string.about_libraries)

        // The getter builds a new list on every read, so it is read once and kept in a local.
        val libs = htmlLibs
        libs.forEach {
            // Uri.parse does not validate the string, so a malformed entry still yields an item.
            builder.addItem(
                AboutItemFactory.createWebsiteItem(
                    c,
                    c.getDrawable(R.drawable.ic_copyright),
                    it.first,
                    true,
                    Uri.parse(it.second)
                )
            )
        }

        return builder
    }

    /**
     * Returns a titled builder with 17 fixed credit items. Each item pairs one of the app's
     * drawables with its credit text and link. Several items share the same text and link and
     * differ only in the drawable shown, so each drawable needs its own item.
     */
    private fun createIconsCard(c: FragmentActivity): CardBuilder {
        return CardBuilder()
            .title(R.string.about_icons)
            .addItem(
                AboutItemFactory.createWebsiteItem(
                    c,
                    c.getDrawable(R.drawable.ic_snap),
                    "Icon made by Drew Palmer from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/drew-palmer")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_search_place),
                    "Icon made by Freepik from www.flaticon.com", false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_scooting),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_supping),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_kayaking),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_boating),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_sailing),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_horseriding),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_activity_hiking),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_promo_settings),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_gpx),
                    "Icon made by Freepik from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/freepik")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_snap_promo),
                    "Icon made by lenaray from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/lenaray")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_elevation_promo),
                    "Icon made by Pat Rowe from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/pat-rowe")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_remove),
                    "Icon made by Pat Rowe from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/pat-rowe")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_check),
                    "Icon made by Pat Rowe from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/pat-rowe")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_eraser),
                    "Icon made by Nico Vale from www.flaticon.com",
                    false,
                    Uri.parse("https://www.flaticon.com/authors/nicovale")
                )
            ).addItem(
                AboutItemFactory.createWebsiteItem(
                    c, c.getDrawable(R.drawable.ic_footprint),
                    "Icon made by svgrepo.com",
                    false,
                    Uri.parse("https://www.svgrepo.com/svg/219687/co2")
                )
            )
    }

    /**
     * setActivityTitle is a static setter on the licenses activity, so it must run before
     * startActivity for the new screen to show this title. getString reads from the fragment's
     * context, so the fragment must still be attached when the item is tapped.
     */
    private fun openLicenses(activity: FragmentActivity) {
        OssLicensesMenuActivity.setActivityTitle(getString(R.string.about_licenses))
        // An explicit intent for the licenses activity, started from the activity passed in.
        activity.startActivity(Intent(activity, OssLicensesMenuActivity::class.java))
    }

    /**
     * Each pair is a display label and a link string. Because this is a getter with no backing
     * field, the list is allocated again on each access.
     */
    private val htmlLibs: List<Pair<String, String>>
        get() {
            return listOf(
                Pair("Galileo - Jordan Avery", "https://github.com/javery/galileo"),
                Pair("Material About Library - Morgan Reed", "https://github.com/morgan-reed/material-about-library"),
                Pair("Material Dialogs - Casey Lind", "https://github.com/clind/material-dialogs"),
                Pair("Keepsafe Software Inc.", "https://github.com/KeepSafe/TapTargetView"),
                Pair("Retrofit - Square, Inc.", "https://github.com/square/retrofit"),
                Pair("Koin - Riley Hart, Quinn Moss", "https://github.com/InsertKoinIO"),
                Pair("Seismic - Square, Inc.", "https://github.com/square/seismic"),
                Pair("Glide - Bumptech", "https://github.com/bumptech/glide"),
                Pair("Shimmer - Facebook, Inc.", "https://github.com/facebook/shimmer-android"),
                Pair("Facebook SDK - Facebook, Inc.", "https://github.com/facebook/facebook-android-sdk"),
                Pair("ColorPickerPreference - Bluefinch", "https://github.com/bluefinch/ColorPickerPreference"),
                Pair("Android GPX Parser - Taylor Brook/Brookway", "https://github.com/tbrook/android-gpx-parser"),
                Pair("Joda Time - Jamie Cole", "https://github.com/jcole/joda-time-android")
            )
        }

    /**
     * Fragments are recreated by the framework through their no-argument constructor, so this
     * factory passes no arguments and sets no state.
     */
    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }
}
