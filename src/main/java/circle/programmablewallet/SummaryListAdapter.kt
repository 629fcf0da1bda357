/*
 * Shows summary rows in a RecyclerView from an internal list that only setItems replaces.
 * getItemViewType reads each item's own viewType(), onCreateViewHolder picks the layout and holder
 * from that type, and onBindViewHolder fills only security summary rows. Text-select rows keep
 * what their layout defines, because no binding code runs for them.
 */
package circle.programmablewallet

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import circle.programmablewallet.sdk.R

/**
 * The item's viewType() is the view type. Type 1 gets the security summary row, and every other value
 * gets the text-select row.
 */
class SummaryListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned copy of the items, so later changes to the caller's list don't show until setItems
     * runs again.
     */
    private val list = mutableListOf<SummaryListItem>()

    inner class SecuritySummaryViewHolder(itemView: View) : ItemViewHolder(itemView) {

        // The !! checks make holder creation throw if the security summary layout lacks any of
        // these ids.
        private val heading: TextView = itemView.findViewById(R.id.qHeading)!!
        private val questionTitle: TextView = itemView.findViewById(R.id.qTitle)!!
        private val answerTitle: TextView = itemView.findViewById(R.id.aTitle)!!
        private val hintTitle: TextView = itemView.findViewById(R.id.hTitle)!!
        private val questionValue: TextView = itemView.findViewById(R.id.qValue)!!
        private val answerValue: TextView = itemView.findViewById(R.id.aValue)!!
        private val hintValue: TextView = itemView.findViewById(R.id.hValue)!!

        fun bind(item: SummaryListItem) {
            try {
                // A type 1 item must be a SecuritySummaryWrapper; any other class throws here, the
                // exception is printed and the row keeps whatever it showed before.
                val (headingTextConfig,
                    question,
                    answer,
                    hint) = item as SecuritySummaryWrapper
                WalletViewUtils.setTextConfig(heading, headingTextConfig)
                // Titles and value styles come from configs shared by all rows, so every security
                // summary row looks the same; only heading, question, answer and hint differ per
                // item.
                WalletViewUtils.setTextConfig(
                    questionTitle, SecuritySummaryWrapper.questionTitle
                )
                WalletViewUtils.setTextConfig(
                    answerTitle, SecuritySummaryWrapper.answerTitle
                )
                WalletViewUtils.setTextConfig(
                    hintTitle, SecuritySummaryWrapper.hintTitle
                )
                WalletViewUtils.applyTextStyle(
                    questionValue, SecuritySummaryWrapper.questionValue
                )
                WalletViewUtils.applyTextStyle(
                    answerValue, SecuritySummaryWrapper.answerValue
                )
                // The hint value goes through applyStyleWithHint, unlike the other two values,
                // which use applyTextStyle.
                WalletViewUtils.applyStyleWithHint(
                    hintValue, SecuritySummaryWrapper.hintValue
                )
                questionValue.text = question
                answerValue.text = answer
                hintValue.text = hint
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<SummaryListItem>) {
        // Clearing and refilling keeps one list instance, and notifyDataSetChanged redraws every
        // row because no finer change is tracked.
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].viewType()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only type 1 rows are bound; all other types are left unbound.
        when (getItemViewType(position)) {
            1 -> {
                // The cast holds because onCreateViewHolder builds a SecuritySummaryViewHolder for
                // exactly type 1.
                val sqHolder = holder as SecuritySummaryViewHolder
                sqHolder.bind(list[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.circlepw_list_item_security_summary, parent, false
                )
                return SecuritySummaryViewHolder(view)
            }
        }

        // Every viewType other than 1 falls through to the text-select layout in a plain
        // ItemViewHolder.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.circlepw_list_item_text_select, parent, false)
        return ItemViewHolder(view)
    }
}
