/*
 * Copies a MotionEvent's view and screen coordinates into the TouchEvent kind that matches its
 * action; any other action, such as cancel, becomes Unknown.
 */
package app.map

import android.view.MotionEvent

fun MotionEvent.toTouchEvent() : TouchEvent {
    val x = getX()
    val y = getY()
    val rawX = getRawX()
    val rawY = getRawY()
    return when(action) {
        MotionEvent.ACTION_DOWN -> TouchEvent.Down  (x, y, rawX, rawY)
        MotionEvent.ACTION_UP   -> TouchEvent.Up    (x, y, rawX, rawY)
        MotionEvent.ACTION_MOVE -> TouchEvent.Move  (x, y, rawX, rawY)

        else -> TouchEvent.Unknown  (x, y, rawX, rawY)
    }
}
