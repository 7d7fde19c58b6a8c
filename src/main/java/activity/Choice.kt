/*
 * Sealed type with one variant, ChoiceNone, a single stateless object.
 */
package activity

sealed class Choice {

    object ChoiceNone : Choice()
}
