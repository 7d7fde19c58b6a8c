package app.usecase

import activity.Choice
import app.data.AppSettings
import app.data.DataRepository
import result.Result
import result.success
import usecase.UseCase

class RemoveItem(
  private val localDataSource: AppSettings,
  private val repository: DataRepository
) : UseCase<Long, Result<Choice, Boolean>>() {

  /**
   * The collection is deleted from the repository first. The result reflects only removing it and
   * its route links from local settings.
   */
  override suspend fun execute(collectionId: Long): Result<Choice, Boolean> {
    repository.deleteCollection(collectionId)
    return success(localDataSource.deleteCollection(collectionId))
  }
}
