// Stand-in for the about-list library (Material About Library, not served here): the cards of an
// about screen, in order.
package aboutmodel

class MaterialAboutList(vararg cards: AboutCard) {
    private val cards = cards.toList()

    fun getCards(): List<AboutCard> = cards
}
