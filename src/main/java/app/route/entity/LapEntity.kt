package app.route.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row of `points`: one point of the segment geoId (column segmentId), with its elevation
 * (column elevation), cumulative distance and time.
 */
@Entity(
    tableName = "points",
    foreignKeys = [ForeignKey(entity = ElevationEntity::class, parentColumns = ["id"],
        childColumns = ["segmentId"], onDelete = ForeignKey.CASCADE)]
)
data class LapEntity(
    val latitude: Double,
    val longitude: Double,
    @ColumnInfo(name = "elevation") val altitude: Double?,
    val distance: Int,
    val time: Long,
    @ColumnInfo(name = "segmentId") val geoId: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
