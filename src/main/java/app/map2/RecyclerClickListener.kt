/*
 * Turns touch events on a RecyclerView into item click and long-press callbacks. Each intercepted
 * event goes to a GestureDetector. When the detector reports a single tap-up, the child under the
 * touch and its adapter position go to onItemClick. Long presses are handled in GestureHandler,
 * which reads the listener through its host reference. Events are never consumed, so the
 * RecyclerView keeps handling them itself.
 */
package app.map2

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Listener for RecyclerView item clicks and long presses.
 */
class RecyclerClickListener(
    context: Context, recyclerView: RecyclerView, listener: ItemClickListener?
) :
    RecyclerView.OnItemTouchListener {
    /**
     * GestureHandler receives this instance so it can reach the private listener when a long press
     * occurs.
     */
    private var gestureDetector: GestureDetector = GestureDetector(
        context, GestureHandler(recyclerView, this)
    )

    private val listener: ItemClickListener? = listener

    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)

        fun onItemLongClick(view: View?, position: Int)
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        if (this.gestureDetector.onTouchEvent(e)) {
            val childView = view.findChildViewUnder(e.x, e.y)
            if (childView != null) {
                // The position can be RecyclerView.NO_POSITION (-1) if the child's item has been
                // removed but the list has not been laid out again yet.
                listener?.onItemClick(childView, view.getChildAdapterPosition(childView))
            }
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private class GestureHandler(
        private val recyclerView: RecyclerView,
        private val host: RecyclerClickListener
    ) :
        GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true makes the detector's onTouchEvent report the tap, and that result is what
         * triggers the click callback.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val child: View? = recyclerView.findChildViewUnder(e.x, e.y)

            if (child != null) {
                val listener: ItemClickListener? = host.listener

                if (listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
                }
            }
        }
    }
}
