// Stand-in for the about-list library (Material About Library, not served here): the heading row of
// a card (icon, name, description), not clickable.
package aboutitems

class TitleItem private constructor(b: ItemBuilder) :
    AboutItem(b.textRes, null, b.descRes, null, b.iconRes, null, null) {

    class ItemBuilder {
        internal var textRes = 0
        internal var descRes = 0
        internal var iconRes = 0

        fun text(res: Int) = apply { textRes = res }
        fun desc(res: Int) = apply { descRes = res }
        fun icon(res: Int) = apply { iconRes = res }
        fun build() = TitleItem(this)
    }
}
