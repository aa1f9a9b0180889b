// Stand-in for Groupie, a RecyclerView library that no registry here serves: a working adapter
// with only the members the app calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/** One row: the layout it inflates and how it binds its data into that layout. */
abstract class Item<VH : GroupieViewHolder> {
    abstract fun getLayout(): Int
    abstract fun bind(viewHolder: VH, position: Int)
}

fun interface OnItemClickListener {
    fun onItemClick(item: Item<*>, view: View)
}

fun interface OnItemLongClickListener {
    fun onItemLongClick(item: Item<*>, view: View): Boolean
}

class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<Item<VH>>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemLongClickListener: OnItemLongClickListener? = null

    fun add(item: Item<VH>) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener?) {
        onItemLongClickListener = listener
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getLayout()

    /**
     * Every row gets a plain GroupieViewHolder inflated from the view type. Groupie instead lets
     * the item create its holder through Item.createViewHolder, which this stub's Item lacks.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        GroupieViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as VH

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        item.bind(holder, position)
        holder.itemView.setOnClickListener { view -> onItemClickListener?.onItemClick(item, view) }
        holder.itemView.setOnLongClickListener { view -> onItemLongClickListener?.onItemLongClick(item, view) ?: false }
    }
}
