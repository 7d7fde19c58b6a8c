package app.route.text

import activity.ActivityType

class RouteTextConverter {

    fun toActivityType(s: String?): ActivityType {
        // Throws NullPointerException when s is null.
        return ActivityType.fromName(s!!)
    }

    fun fromActivityType(activityType: ActivityType?): String {
        // A null type is written as Walking's text, the default type.
        return activityType?.toString() ?: ActivityType.Walking.toString()
    }
}
