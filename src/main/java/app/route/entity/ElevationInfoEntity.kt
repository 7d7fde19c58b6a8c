/*
 * Room entity for one elevation summary; its foreign key deletes the row along with the route row
 * that routeId points to.
 */
package app.route.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row of `elevation_info`: the elevation summary of the route routeId.
 */
@Entity(
    tableName = "elevation_info",
    foreignKeys = [ForeignKey(entity = RouteEntity::class, parentColumns = ["id"], childColumns = ["routeId"],
        onDelete = ForeignKey.CASCADE)]
)
/**
 * The default id 0 makes the insert in ElevationInfoRoomDao generate a new id.
 */
data class ElevationInfoEntity(
    val gain: Double,
    val loss: Double,
    val maximum: Double,
    val minimum: Double,
    @ColumnInfo(name = "routeId") val routeId: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
