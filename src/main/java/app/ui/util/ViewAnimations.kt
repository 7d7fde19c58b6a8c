/*
 * Helpers that animate views in and out, swap button icons and save screenshots of views and maps.
 * Each hide variant shrinks a view and then marks it hidden, and the matching reveal variant does
 * the reverse. isHidden treats zero scale as hidden, so a view shrunk without a visibility change
 * also counts. All three snapshot helpers pass a bitmap to one private writer, which shrinks,
 * rotates and dims it and then stores it in app files, named after the duration.
 */
package app.ui.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mapbox.mapboxsdk.maps.MapboxMap
import java.io.File
import kotlin.math.cos
import kotlin.math.pow

/**
 * ViewPropertyAnimator starts by itself on the next frame; visibility is left unchanged.
 */
fun View.scaleInView(duration: Long = 200L) {
    animate()
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(duration)

}

fun View.scaleInAndShow(duration: Long = 200L) {
    animate()
        .scaleX(1f)
        .scaleY(1f)
        .setListener(object : AnimatorListenerAdapter() {
            // Visibility changes only once scaling ends, so a hidden view stays hidden while it
            // grows.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@scaleInAndShow.visibility = View.VISIBLE
            }
        })
        .setDuration(duration)

}

fun MaterialButton.setIconFromResource(iconResId: Int) {
    // Animated vector icons are set directly and started; any other drawable goes through
    // setIconResource.
    when(val drawable = this.resources.getDrawable(iconResId, context?.theme)) {
        is AnimatedVectorDrawable -> {
            icon = drawable
            drawable.start()
        }
        else -> {
            setIconResource(iconResId)
        }
    }
}

fun FloatingActionButton.setAnimatedImageFromResource(imageRes: Int) = run {
    // Throws ClassCastException when the resource is not an animated vector. Calling hide() then
    // show() replays the button's show animation with the new image.
    val drawable = resources.getDrawable(imageRes, context?.theme) as AnimatedVectorDrawable
    setImageDrawable(drawable)
    drawable.start()
    hide()
    show()
}

fun FloatingActionButton.setImageFromResource(imageRes: Int) = run {
    val drawable = resources.getDrawable(imageRes, context?.theme )
    setImageDrawable(drawable)
    hide()
    show()
}

fun View?.show() = this?.apply { visibility = View.VISIBLE }

fun View.saveViewSnapshot(
    applicationContext: Context?,
    duration: Long
) {
    this.apply {
        // Turns on the drawing cache so drawingCache holds the view's rendering, which is then
        // copied.
        isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(drawingCache)
        saveBitmapToFile(applicationContext, bitmap, duration)
    }
}

fun GoogleMap.saveGoogleMapSnapshot(
    applicationContext: Context?,
    duration: Long
) {
    this.apply {
        snapshot {
            // The map may deliver a null snapshot, and then nothing is written.
            it?.let {
                saveBitmapToFile(
                    applicationContext,
                    it,
                    duration
                )
            }
        }
    }
}

fun MapboxMap.saveMapboxSnapshot(
    applicationContext: Context?,
    duration: Long
) {
    this.apply {
        snapshot {bitmap ->
            saveBitmapToFile(
                applicationContext,
                bitmap,
                duration
            )
        }
    }
}

fun Drawable.toBitmapDescriptor(): BitmapDescriptor {
    // Bounds must match the bitmap before draw. Non-positive intrinsic sizes, as with plain colour
    // drawables, make createBitmap throw.
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

private fun saveBitmapToFile(
    applicationContext: Context?,
    bitmap: Bitmap,
    duration: Long
) {
    // One file per duration value, e.g. 1500 gives 1500.png; an existing file is replaced.
    val path = File(applicationContext?.filesDir, "$duration.png")
    if (path.exists()) {
        path.delete()
        path.createNewFile()
    }
    var bitmapShrink: Bitmap? = null
    var bitmapResult: Bitmap? = null

    // Scales each side to an eighth, e.g. 1080x1920 becomes 135x240, which the -90 degree rotation
    // turns into 240x135.
    ThumbnailUtils.extractThumbnail(
        bitmap,
        bitmap.width / 8,
        bitmap.height / 8
    )?.let { bitmapShrink = it }
    bitmapShrink?.also {
        it.rotateBitmap(-90f)?.let { rotated ->
            bitmapResult = rotated
            val canvas = Canvas(rotated)
            // Fills with black at alpha 50 of 255, then draws the bitmap over itself.
            canvas.drawARGB(50, 0, 0, 0)
            canvas.drawBitmap(rotated, Matrix(), Paint())
        }
    }
    val fos = path.outputStream()
    // Written as JPEG at quality 100; if no rotated bitmap was produced, the file is left empty.
    bitmapResult?.apply {
        compress(Bitmap.CompressFormat.JPEG, 100, fos)
        recycle()
    }
    // Both intermediate bitmaps are recycled; the caller's input bitmap is not.
    bitmapShrink?.recycle()
    fos.close()
}

fun MaterialButton.setIconAndText(textRes: Int, iconRes: Int, colorRes: Int) {
    val context = context ?: return
    setIconFromResource(iconRes)

    iconTint = ContextCompat.getColorStateList(context, colorRes)
    setText(textRes)
}

fun View.wobbleView(duration: Long = 1000L) {
    AnimationUtils.loadAnimation(context, R.anim.wobble).apply {
        // startOffset delays the wobble by duration ms, but the view is shown at once, before the
        // wobble starts.
        startOffset = duration
        // Damped cosine oscillation that settles at 1
        interpolator = Interpolator { input -> (1 + Math.E.pow(-input / 0.15) * -1.0 * cos(input * 25.0)).toFloat() }
        show()
        startAnimation(this)
    }
}

fun FloatingActionButton.tintFloatingButton(@ColorRes backgroundColor: Int,
                                            @ColorRes foregroundColor: Int) = run {
    // Background and icon take separate colour lists: the first tints the button, the second the
    // wrapped image.
    backgroundTintList = AppCompatResources.getColorStateList(context, backgroundColor)
    val tintedDrawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTintList(tintedDrawable, AppCompatResources.getColorStateList(context, foregroundColor))
    setImageDrawable(tintedDrawable)
}

fun View.circularHide(switchView: View, duration: Long = 200L) {
    fun setVisible(view: View?) { view?.visibility = View.VISIBLE }
    // Runs only while the view is visible; otherwise the call does nothing.
    if ((visibility != View.INVISIBLE) && (visibility != View.GONE)) {
            // Centre is half the switch view's width in from the right edge, at half its height;
            // e.g. a 400px-wide view and a 100x60 switch view give (350,30), and the radius
            // shrinks from 400 to 50.
            ViewAnimationUtils.createCircularReveal(
                this,
                this.width.minus(
                    switchView.width.div(2)
                ),
                switchView.height.div(2),
                this.width.toFloat(),
                switchView.width.div(2f)
            ).apply {
                this.duration = duration
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        this@circularHide.visibility = View.INVISIBLE
                    }
                })
            }.also {
                // The switch view appears when the shrink ends, timed by a delay equal to the
                // duration rather than by the listener.
                Handler().postDelayed({
                    setVisible(switchView)
                },
                    duration)
                it.start()
            }
        }
    }
/**
 * Mirror of circularHide with the same centre: the radius grows from half the switch view's width
 * to the view's width, the view turns visible as the animation starts, and the switch view hides
 * at once.
 */
fun View.circularReveal(switchView: View, duration: Long = 200L) {
    val finalView = this
    ViewAnimationUtils.createCircularReveal(
        finalView,
        this.width.minus(
            switchView.width.div(2)
        ),
        switchView.height.div(2),
        switchView.width.div(2f),
        this.width.toFloat()
    ).apply {
        this.duration = duration
        interpolator = AccelerateDecelerateInterpolator()
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationEnd(animation)
                finalView.visibility = View.VISIBLE
            }
        })
        start()
    }
    switchView.visibility = View.INVISIBLE
}

fun View?.disableClick() = this?.apply { isClickable = false }

fun View?.enableClick() = this?.apply { isClickable = true }

fun View?.hide() = this?.apply { visibility = View.GONE }

fun View.isHidden() = run {
    // Zero horizontal scale counts as hidden, so views shrunk by scaleOutView report true as well.
    scaleX == 0f || visibility == View.GONE || visibility == View.INVISIBLE
}

fun View.moveViewTo(xPos: Float, yPos: Float, duration: Long = 0) {
    this.animate()
        .x(xPos)
        .y(yPos)
        .setDuration(duration)
        .start()
}

fun View.scaleOutView(duration: Long = 200L) {
    animate()
        .scaleX(0f)
        .scaleY(0f)
        .setDuration(duration)
}

fun View.scaleOutAndHide(duration: Long = 200L) {
    animate()
        .scaleX(0f)
        .scaleY(0f)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // GONE rather than INVISIBLE, so the view stops taking layout space once shrunk.
                this@scaleOutAndHide.visibility = View.GONE
            }
        })
        .setDuration(duration)
}

inline fun EditText.onTextChanged(crossinline onTextChanged: (String) -> Unit) = run {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun afterTextChanged(s: Editable?) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only onTextChanged is forwarded; a null sequence arrives as the string "null".
            onTextChanged.invoke(s.toString())
        }
    })
}

fun Bitmap.rotateBitmap(rotation: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(rotation)
    // Returns a filtered copy turned by the matrix; a quarter turn swaps width and height.
    return Bitmap.createBitmap(
        this, 0, 0, width, height,
        matrix, true
    )
}
