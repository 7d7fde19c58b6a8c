package app.usecase

import activity.Choice
import activity.Route
import analytics.AnalyticsTracker
import result.Result
import result.failure
import result.success
import usecase.UseCase
import java.io.File
import java.io.FileOutputStream

/**
 * Writes the route as a GPX file named after it into the directory and gives the file. For the
 * share cache the file is replaced on every export; for Downloads (toDownloads) an existing file
 * is kept and the new one gets a numbered name. Failure when the file can't be written.
 */
class ExportGpxUseCase(
    private val directory: File,
    private val tracker: AnalyticsTracker,
    private val toDownloads: Boolean = false
) : UseCase<Route, Result<Choice, File>>() {

    override suspend fun execute(params: Route): Result<Choice, File> {
        val baseName = Regex("[\\\\/:*?\"<>|]").replace(params.name, "_").ifEmpty { "route_${params.id}" }
        var file = File(directory, "$baseName.gpx")
        var n = 1
        while (toDownloads && file.exists()) file = File(directory, "$baseName (${n++}).gpx")
        val written = runCatching {
            directory.mkdirs()
            GpxExporter(FileOutputStream(file), tracker).execute(params)
        }.getOrNull()
        return if (written == Result.Success(true)) file.success() else Choice.ChoiceNone.failure()
    }
}
