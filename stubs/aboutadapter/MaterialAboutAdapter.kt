// Stand-in for the about-list library (Material About Library, not served here): a RecyclerView
// adapter showing each card of the list as a material card holding its title and rows.
package aboutadapter

import aboutmodel.AboutCard
import aboutviews.AdapterFactory
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

class MaterialAboutAdapter(private val factory: AdapterFactory) :
    RecyclerView.Adapter<MaterialAboutAdapter.CardHolder>() {

    private var cards: List<AboutCard> = emptyList()

    fun setData(cards: List<AboutCard>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    override fun getItemCount() = cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
        val c = parent.context
        val dp = c.resources.displayMetrics.density
        val column = LinearLayout(c).apply { orientation = LinearLayout.VERTICAL }
        val card = MaterialCardView(c).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { val m = (8 * dp).toInt(); setMargins(m, m, m, m) }
            addView(column)
        }
        return CardHolder(card, column)
    }

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        val card = cards[position]
        val column = holder.column
        val c = column.context
        column.removeAllViews()
        if (card.titleRes != 0) {
            val pad = (16 * c.resources.displayMetrics.density).toInt()
            column.addView(TextView(c).apply {
                setText(card.titleRes)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(pad, pad, pad, 0)
            })
        }
        card.items.forEach { column.addView(factory.createItemView(column, it)) }
    }

    class CardHolder(card: MaterialCardView, val column: LinearLayout) : RecyclerView.ViewHolder(card)
}
