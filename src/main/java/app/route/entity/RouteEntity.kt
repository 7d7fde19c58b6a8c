package app.route.entity

import activity.ActivityType
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of `routes`: the route without its segments, markers and elevation info. The id is the
 * route's own id (not generated); vip is 1 or 0.
 */
@Entity(tableName = "routes")
data class RouteEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val created: Long,
    val distance: Int,
    val activityType: ActivityType,
    @ColumnInfo(name = "VIP") val vip: Int
)
