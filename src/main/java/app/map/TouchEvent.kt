/*
 * Describes one touch as Down, Move, Up or Unknown. Each is a data class holding view-relative x
 * and y and screen rawX and rawY, built by toTouchEvent.
 */
package app.map

sealed class TouchEvent {
    abstract val x: Float
    abstract val y: Float
    abstract val rawX: Float
    abstract val rawY: Float

    data class Down  (override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : TouchEvent()
    data class Move  (override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : TouchEvent()
    data class Up    (override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : TouchEvent()
    /**
     * Carries cancel and every other action.
     */
    data class Unknown  (override val x: Float, override val y: Float, override val rawX: Float, override val rawY: Float) : TouchEvent()
}
