package ui

import com.jallalio.justdrawit.R

/**
 * Ids of the views the screens look up.
 */
object ViewIds {
    val aboutList = R.id.about_list
}
