/*
 * Selection is one item by private id, nothing, or everything.
 */
package activity

sealed class Selection {
    class SelectionById(private val id: Int) : Selection()
    object SelectionNone : Selection()
    object SelectionAll : Selection()
}
