/*
 * Saves a route collection to local settings, first writing its optional bitmap as a PNG into the
 * app's files directory and linking to it by file URI.
 */
package app.usecase

import android.graphics.Bitmap
import android.net.Uri
import activity.Choice
import activity.RouteCollection
import app.data.AppSettings
import app.resources2.ResourceProvider
import java.io.File
import java.io.FileOutputStream
import result.Result
import result.success
import usecase.UseCase

class SaveRouteImage(
    private val localDataSource: AppSettings,
    private val resourcesProvider: ResourceProvider,
) : UseCase<SaveRouteImage.Input, Result<Choice, Boolean>>() {
    override suspend fun execute(input: Input): Result<Choice, Boolean> {
        val imageFile = input.bitmap?.let {
            val imageFile = File(resourcesProvider.getFilesDir(), "${System.currentTimeMillis()}.png")
            // An existing file with the same timestamp name is deleted and recreated before
            // writing.
            if (imageFile.exists()) {
                imageFile.delete()
                imageFile.createNewFile()
            }
            FileOutputStream(imageFile).use { outputStream ->
                it.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
            // The bitmap is recycled after compressing, so the caller must not use it afterwards.
            it.recycle()
            imageFile
        }
        // With no bitmap, the collection is saved with a null image URI.
        val collection = RouteCollection(input.id, input.name, imageFile?.let { Uri.fromFile(it) })
        return localDataSource.saveCollection(collection).success()
    }

    data class Input(val id: Long, val name: String, val bitmap: Bitmap?)
}
