// Stand-in for the about-list library (Material About Library, not served here): a card, an optional
// title over a list of rows.
package aboutmodel

import aboutitems.AboutItem

class AboutCard private constructor(val titleRes: Int, val items: List<AboutItem>) {

    class CardBuilder {
        private var titleRes = 0
        private val items = mutableListOf<AboutItem>()

        fun title(res: Int) = apply { titleRes = res }
        fun addItem(item: AboutItem) = apply { items.add(item) }
        fun build() = AboutCard(titleRes, items.toList())
    }
}
