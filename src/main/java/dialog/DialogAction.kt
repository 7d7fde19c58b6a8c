/*
 * Lists the three dialog action buttons with a position index. fromIndex maps 0, 1 and 2 back to
 * their buttons and throws IndexOutOfBoundsException for any other index.
 */
package dialog

/** @property index The index of the action position. */
enum class DialogAction(val index: Int) {

    POSITIVE(0),
    NEGATIVE(1),
    NEUTRAL(2);

    companion object {
        fun fromIndex(index: Int): DialogAction {
            return when (index) {
                0 -> POSITIVE
                1 -> NEGATIVE
                2 -> NEUTRAL
                else -> throw IndexOutOfBoundsException("$index is not an action button index.")
            }
        }
    }
}
