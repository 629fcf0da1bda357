/*
 * Lists keyed items as single-choice rows in a RecyclerView. The selected row is tracked only by
 * the key string selectedKey. replaceItems swaps in the data and the selection, and a row click
 * moves the selection, redraws all rows and reports to the listener. A null image setter falls
 * back to a local empty drawable for the select icon.
 */
package circle.programmablewallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import circle.programmablewallet.sdk.R
import circle.programmablewallet.sdk.presentation.IImageViewSetter
import circle.programmablewallet.sdk.presentation.LocalImageSetter
import circle.programmablewallet.sdk.presentation.TextConfig

class TextSelectAdapter(
  private val listener: OnItemSelectedListener?,
  imageSetter: IImageViewSetter?,
  private val itemConfig: TextConfig
) : RecyclerView.Adapter<TextSelectAdapter.TextSelectViewHolder>() {

  interface OnItemSelectedListener {
    fun onItemSelected(item: KeyedItem<*>, name: String, position: Int, isSame: Boolean)
  }

  private val items = mutableListOf<KeyedItem<*>>()

  @Suppress("JoinDeclarationAndAssignment")
  private var selectedKey: String
  private val imageSetter: IImageViewSetter

  init {
    selectedKey = ""
    this.imageSetter = imageSetter ?: LocalImageSetter(R.drawable.circlepw_empty)
  }

  override fun onBindViewHolder(holder: TextSelectViewHolder, position: Int) {
    holder.bind(items[position], position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextSelectViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.circlepw_list_item_text_select, parent, false)
    return TextSelectViewHolder(view)
  }

  /**
   * Returns the index of select in list, or list.size when select is null or absent. For example,
   * with keys [a, b, c], select b gives 1, and a null select gives 3 while still marking a as
   * selected.
   */
  fun replaceItems(select: KeyedItem<*>?, list: List<KeyedItem<*>>): Int {
    items.clear()
    items.addAll(list)

    selectedKey = if (select == null) {
      if (items.isEmpty()) "" else items[0].key
    } else {
      select.key
    }

    notifyDataSetChanged()

    var index = 0

    for (it in list) {
      if (select != null && it.key == select.key) {
        return index
      }
      index++
    }

    return index
  }

  override fun getItemCount(): Int {
    return items.size
  }

  inner class TextSelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val selectIcon: ImageView
    private val nameView: TextView

    private var item: KeyedItem<*>? = null

    init {
      selectIcon = view.findViewById(R.id.select)!!
      nameView = view.findViewById(R.id.name)!!
    }

    fun bind(wrapper: KeyedItem<*>, position: Int) {
      this.item = wrapper
      nameView.text = wrapper.label()
      WalletViewUtils.applyTextStyle(nameView, itemConfig)
      val key = wrapper.key
      WalletViewUtils.applyImageSetter(imageSetter, selectIcon)
      // INVISIBLE rather than GONE keeps the icon's space, so labels stay aligned whether or not
      // the row is selected.
      selectIcon.visibility = View.VISIBLE.takeIf { key == selectedKey } ?: View.INVISIBLE

      // notifyDataSetChanged rebinds on a later layout pass, so selectIcon still shows the state
      // from before the click, and isSame tells whether this row was already selected. The
      // position passed on is the one captured at bind time.
      itemView.setOnClickListener {
        selectedKey = key
        notifyDataSetChanged()
        listener?.onItemSelected(wrapper, nameView.text.toString(),
          position, selectIcon.visibility == View.VISIBLE)
      }
    }
  }
}
