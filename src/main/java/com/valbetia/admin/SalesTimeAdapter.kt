/*
 * Binds a list of SalesTime items to rows of item_sales_time, one row per item in list order. Each
 * row shows a 1-based index, the name, the commission as a whole number and both multipliers.
 * Tapping a row hands that row's SalesTime to the onItemClick callback from the caller.
 */
package com.valbetia.admin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SalesTimeAdapter(
    private val salesTimes: List<SalesTime>,
    private val onItemClick: (SalesTime) -> Unit
) : RecyclerView.Adapter<SalesTimeAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvIndex: TextView = view.findViewById(R.id.tvIndex)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvCommission: TextView = view.findViewById(R.id.tvCommission)
        val tvMultiplier: TextView = view.findViewById(R.id.tvMultiplier)
        // 🔒 လွှဲ Ratio စာသား အတွက် (item_sales_time.xml မှာ ဒီ TextView ရှိရပါမယ်)
        val tvNeighborMultiplier: TextView = view.findViewById(R.id.tvNeighborMultiplier)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sales_time, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position comes from RecyclerView and is expected to lie within 0 until
        // getItemCount().
        val item = salesTimes[position]

        // Normal အလှည့် စီစဉ်ပေးခြင်း (1, 2, 3...)
        holder.tvIndex.text = (position + 1).toString()

        holder.tvName.text = item.name
        // toInt() drops the fraction toward zero, so a commission of 12.9 shows as "12" and -3.7
        // as "-3".
        holder.tvCommission.text = item.commission.toInt().toString()
        holder.tvMultiplier.text = item.multiplier.toString()

        // 🔒 လွှဲ ဂဏန်းကို SalesTime ထဲက neighborMultiplier ကနေ ယူပြီး ပြသခြင်း
        holder.tvNeighborMultiplier.text = item.neighborMultiplier.toString()

        // The listener is set again on every bind, so a recycled row reports the item bound to it
        // now, not the item it showed before.
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    /**
     * The count comes from the list held since construction, and the adapter has no method to
     * replace it.
     */
    override fun getItemCount() = salesTimes.size
}
