/*
 * Declares a single shared analytics event object named "encourage_save_dialog_shown".
 */
package app.analytics

import analytics.AnalyticsEvent

object EncourageSaveDialogShownEvent : AnalyticsEvent("encourage_save_dialog_shown")
