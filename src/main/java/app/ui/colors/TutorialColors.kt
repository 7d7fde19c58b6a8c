package app.ui.colors

import com.jallalio.justdrawit.R

/**
 * Colour resources of the tutorial hints (tap targets) drawn over the screens.
 */
object TutorialColors {
    val textColor = R.color.colorIcons
    val dimColor = R.color.tutorialDim
}
