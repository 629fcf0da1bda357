package circle.programmablewallet

/**
 * A row of the security summary list; viewType picks its row layout.
 */
interface SummaryListItem {
    fun viewType(): Int
}
