/*
 * RecyclerView adapter that shows one row per SimilarityItem: the coral name, and its percentage
 * followed by a percent sign. updateItems replaces the whole list and redraws every row.
 */
package com.cybezo.reefreef.ui.detect.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cybezo.reefreef.R
import com.cybezo.reefreef.ui.detect.bean.SimilarityItem

/**
 * Lists the identification results, one item_similarity row each.
 */
class SimilarityAdapter(private var items: List<SimilarityItem>) :
    RecyclerView.Adapter<SimilarityAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both ids must exist in item_similarity; otherwise the lookup gives null and assigning it
         * to these non-null properties throws when the holder is created.
         */
        val tvCoralName: TextView = view.findViewById(R.id.tvCoralName)
        val tvPercentage: TextView = view.findViewById(R.id.tvPercentage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_similarity, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvCoralName.text = items[position].coralName
        // For example, a percentage of 87 shows as "87%".
        holder.tvPercentage.text = "${items[position].percentage}%"
    }

    override fun getItemCount() = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(newItems: List<SimilarityItem>) {
        items = newItems
        notifyDataSetChanged()
    }
}
