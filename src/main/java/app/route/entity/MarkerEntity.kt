package app.route.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row of `markers`: a marker of the route routeId; description is column info.
 */
@Entity(
    tableName = "markers",
    foreignKeys = [ForeignKey(entity = RouteEntity::class, parentColumns = ["id"], childColumns = ["routeId"],
        onDelete = ForeignKey.CASCADE)]
)
data class MarkerEntity(
    @ColumnInfo(name = "routeId") val routeId: Long,
    val latitude: Double,
    val longitude: Double,
    val name: String,
    @ColumnInfo(name = "info") val description: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
