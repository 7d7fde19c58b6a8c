/*
 * Named analytics events, each carrying the string key sent to trackers.
 */
package analytics

abstract class AnalyticsEvent(val value: String) {

    object AppOpen : AnalyticsEvent(value = "app_open")
}
