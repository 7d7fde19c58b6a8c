/*
 * Flips the stored auto-snap setting and returns the new value, so a stored false becomes true and
 * true is returned.
 */
package app.usecase

import activity.Choice
import app.data.AppSettings
import result.Result
import result.success
import usecase.UseCase

class ToggleOption(
  private val localDataSource: AppSettings
) : UseCase<Unit, Result<Choice, Boolean>>() {

  override suspend fun execute(item: Unit): Result<Choice, Boolean> {
    val autoSnap = localDataSource.isAutoSnap
    localDataSource.setAutoSnap(!autoSnap)
    return success(!autoSnap)
  }
}
