package app.route.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row of `points`: one point of the segment segmentId, with its elevation, cumulative distance
 * and time.
 */
@Entity(
    tableName = "points",
    foreignKeys = [ForeignKey(entity = SegmentEntity::class, parentColumns = ["id"],
        childColumns = ["segmentId"], onDelete = ForeignKey.CASCADE)]
)
data class PointEntity(
    val latitude: Double,
    val longitude: Double,
    @ColumnInfo(name = "elevation") val elevation: Double?,
    val distance: Int,
    val time: Long,
    @ColumnInfo(name = "segmentId") val segmentId: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
