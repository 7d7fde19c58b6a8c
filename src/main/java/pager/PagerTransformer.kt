package pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.min

/**
 * Fades pages out over the pager's offscreen page limit and shrinks them a little as they leave the
 * centre. A limit below 1 (the pager's default, -1) leaves every page opaque.
 */
class PagerTransformer(private val offscreenPageLimit: Int) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val distance = abs(position)
        page.alpha = if (offscreenPageLimit < 1) 1f else (1f - distance / offscreenPageLimit).coerceIn(0f, 1f)
        val scale = 1f - 0.1f * min(distance, 1f)
        page.scaleX = scale
        page.scaleY = scale
    }
}
