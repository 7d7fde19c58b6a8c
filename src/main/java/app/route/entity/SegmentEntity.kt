package app.route.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row of `segments`: one segment of the route routeId; snapped is 1 or 0. The id is generated
 * on insert when it is 0.
 */
@Entity(
    tableName = "segments",
    foreignKeys = [ForeignKey(entity = RouteEntity::class, parentColumns = ["id"], childColumns = ["routeId"],
        onDelete = ForeignKey.CASCADE)]
)
data class SegmentEntity(val routeId: Long, val snapped: Int) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
