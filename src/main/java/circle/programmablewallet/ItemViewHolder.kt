/*
 * An open RecyclerView holder that adds nothing beyond the base holder.
 */
package circle.programmablewallet

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
