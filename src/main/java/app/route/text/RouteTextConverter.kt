package app.route.text

import activity.ActivityType

class RouteTextConverter {

    fun parseActivityType(s: String?): ActivityType {
        // Throws NullPointerException when s is null.
        return ActivityType.fromName(s!!)
    }

    fun formatActivityType(activityType: ActivityType?): String {
        // A null type is written as the Default type's text.
        return activityType?.toString() ?: ActivityType.Walking.toString()
    }
}
