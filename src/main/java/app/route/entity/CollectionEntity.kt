package app.route.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of `collections`; path (column uriPath) is the cover image file.
 */
@Entity(tableName = "collections")
data class CollectionEntity(
    @PrimaryKey val id: Long,
    val name: String,
    @ColumnInfo(name = "uriPath") val path: String
)
