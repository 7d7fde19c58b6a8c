/*
 * Builds Firebase Dynamic Links for sharing the app, a set of routes, a single route or a
 * collection. Each public method first builds a target link from scheme, authority, path and
 * query. It then wraps that link with Android and iOS parameters, fallback pages and social
 * preview tags, and returns the long link produced by buildDynamicLink. Localized text comes from
 * the ResourceProvider. Only the single-route preview uses route data, through the private helpers
 * that format its name, distance and activity type.
 */
package app.map

import activity.ActivityType
import activity.Route
import android.net.Uri
import app.data.DistanceUnitResolver
import app.resources2.ResourceProvider
import app.units.DistanceFormatter
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.jallalio.justdrawit.R

class ShareLinks(
    private val resourcesProvider: ResourceProvider,
    private val deviceProvider: DistanceUnitResolver
) {
    /**
     * Fills the description template with two arguments in order: the total distance formatted
     * with the DistanceUnitResolver, then the localized activity name.
     */
    private fun routeDescription(route: Route): String {
        return resourcesProvider.getString(
            R.string.share_route_description_metadata,
            DistanceFormatter.formatTotalDistance(
                route.distance,
                resourcesProvider,
                deviceProvider,
                false
            ),
            activityTypeName(route.activityType)
        )
    }

    private fun activityTypeName(activityType: ActivityType): String {
        // As an expression, this when must cover every ActivityType. A new type will not compile
        // until it gets a string here.
        return when (activityType) {
            ActivityType.Walking -> resourcesProvider.getString(R.string.preference_activity_type_walking)
            ActivityType.Running -> resourcesProvider.getString(R.string.preference_activity_type_running)
            ActivityType.Hiking -> resourcesProvider.getString(R.string.preference_activity_type_hiking)
            ActivityType.Scooting -> resourcesProvider.getString(R.string.preference_activity_type_scooting)
            ActivityType.Cycling -> resourcesProvider.getString(R.string.preference_activity_type_cycling)
            ActivityType.Kayaking -> resourcesProvider.getString(R.string.preference_activity_type_kayaking)
            ActivityType.Supping -> resourcesProvider.getString(R.string.preference_activity_type_supping)
            ActivityType.CrossCountrySkiing -> resourcesProvider.getString(R.string.preference_activity_type_xcskiing)
            ActivityType.CarDriving -> resourcesProvider.getString(R.string.preference_activity_type_car)
            ActivityType.MotorbikeDriving -> resourcesProvider.getString(R.string.preference_activity_type_motorbike)
            ActivityType.Boating -> resourcesProvider.getString(R.string.preference_activity_type_boat)
            ActivityType.Sailing -> resourcesProvider.getString(R.string.preference_activity_type_sail)
            ActivityType.HorseRiding -> resourcesProvider.getString(R.string.preference_activity_type_horseriding)
        }
    }

    private fun routeTitle(route: Route): String {
        // A route with an empty name gets the generic route title, the same title routesLink and
        // collectionLink use.
        return if (route.name.isNotEmpty()) route.name else resourcesProvider.getString(R.string.share_route_title_metadata)
    }

    fun appLink(): Uri {
        // The target has only scheme and authority, with no path or query.
        val link = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.app.example")
            .build()
        // The preview uses the generic share subject and text, not route data.
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(link)
            .setDomainUriPrefix("https://links.app.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .setMinimumVersion(59)
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder(
                    "com.example.app"
                )
                    .setAppStoreId("APP_STORE_ID")
                    .setIpadBundleId("com.example.app")
                    .setMinimumVersion("1.0.1")
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .setIpadFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(resourcesProvider.getString(R.string.share_subject))
                    .setDescription(resourcesProvider.getString(R.string.share_text))
                    .setImageUrl(Uri.parse("https://images.app.example/share.png"))
                    .build()
            )
            .buildDynamicLink()
        // This is the long link built locally from the parameters above, and no shortening happens
        // here.
        return dynamicLink.uri
    }

    /**
     * Route ids go into one ids query parameter: ["a", "b"] is joined to "a,b" before the builder
     * encodes it, and an empty list gives an empty ids value.
     */
    fun routesLink(routes: List<String>): Uri {
        val link = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.app.example")
            .appendPath("routes")
            .appendQueryParameter("ids", routes.joinToString(","))
            .build()
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(link)
            .setDomainUriPrefix("https://links.app.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .setMinimumVersion(315)
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder(
                    "com.example.app"
                )
                    .setAppStoreId("APP_STORE_ID")
                    .setIpadBundleId("com.example.app")
                    .setMinimumVersion("3.0.0")
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .setIpadFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(resourcesProvider.getString(R.string.share_route_title_metadata))
                    .setImageUrl(Uri.parse("https://images.app.example/share.png"))
                    .build()
            )
            .buildDynamicLink()
        return dynamicLink.uri
    }

    /**
     * The route feeds only the preview title and description, while the link itself carries just
     * the given id.
     */
    fun routeLink(route: Route, id: String): Uri {
        val link = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.app.example")
            .appendPath("route")
            .appendQueryParameter("id", id)
            .build()
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(link)
            .setDomainUriPrefix("https://links.app.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .setMinimumVersion(59)
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder(
                    "com.example.app"
                )
                    .setAppStoreId("APP_STORE_ID")
                    .setIpadBundleId("com.example.app")
                    .setMinimumVersion("1.0.1")
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .setIpadFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(routeTitle(route))
                    .setDescription(routeDescription(route))
                    .setImageUrl(Uri.parse("https://images.app.example/share.png"))
                    .build()
            )
            .buildDynamicLink()
        return dynamicLink.uri
    }

    /**
     * Same shape as routeLink, but under the collection path, with the newer minimum versions, a
     * generic title and no description.
     */
    fun collectionLink(id: String): Uri {
        val link = Uri.Builder()
            .scheme("http")
            .scheme("https")
            .authority("api.app.example")
            .appendPath("collection")
            .appendQueryParameter("id", id)
            .build()
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(link)
            .setDomainUriPrefix("https://links.app.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder()
                    .setMinimumVersion(315)
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder(
                    "com.example.app"
                )
                    .setAppStoreId("APP_STORE_ID")
                    .setIpadBundleId("com.example.app")
                    .setMinimumVersion("3.0.0")
                    .setFallbackUrl(Uri.parse("https://www.app.example"))
                    .setIpadFallbackUrl(Uri.parse("https://www.app.example"))
                    .build()
            )
            .setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(resourcesProvider.getString(R.string.share_route_title_metadata))
                    .setImageUrl(Uri.parse("https://images.app.example/share.png"))
                    .build()
            )
            .buildDynamicLink()
        return dynamicLink.uri
    }

    companion object {
    }
}
