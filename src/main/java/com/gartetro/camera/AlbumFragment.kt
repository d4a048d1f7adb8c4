/*
 * Shows the paths passed to setItems in a four-column grid and keeps its own ordered list of
 * picked paths, copying that list into Picker after every tap. Each bind reads items and picked
 * directly, so any change to either is followed by a full notifyDataSetChanged. setItems may run
 * before the view exists; list stays null until onCreateView, and the stored items appear once the
 * grid is created.
 */
package com.gartetro.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.camera.domain.Picker
import com.gartetro.keep.common.utils.ToastUtils
import com.gartetro.keep.commonui.image.ImageLoader

/**
 * An album's pictures in a grid; a tap picks or unpicks one (its number in the pick shows on it),
 * up to Picker's limit, and hands the pick to Picker.
 */
class AlbumFragment : Fragment() {
    private var items: List<String> = emptyList()
    private val picked = ArrayList<String>()
    private var list: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = inflater.inflate(R.layout.fragment_album, container, false) as RecyclerView
        grid.layoutManager = GridLayoutManager(context, 4)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_album_photo, parent, false)) {}

            override fun getItemCount() = items.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val path = items[position]
                ImageLoader.getInstance().loadImage(path, holder.itemView.findViewById<ImageView>(R.id.albumPhoto))
                val mark = holder.itemView.findViewById<TextView>(R.id.albumPicked)
                // The mark is the 1-based pick order, so the third path picked shows 3. Unpicking
                // an earlier path renumbers the rest on the full redraw.
                val index = picked.indexOf(path)
                mark.text = if (index >= 0) (index + 1).toString() else ""
                mark.isActivated = index >= 0
                holder.itemView.setOnClickListener {
                    // remove returns false when the path was not picked, so one tap toggles: a
                    // picked path is dropped, otherwise it is added unless Picker.limit paths are
                    // already picked.
                    if (!picked.remove(path)) {
                        if (picked.size >= Picker.limit) ToastUtils.show(R.string.camera_photo_limit) else picked.add(path)
                    }
                    // Picker gets the whole list after every tap, including a refused one.
                    Picker.setPictures(picked)
                    notifyDataSetChanged()
                }
            }
        }
        list = grid
        return grid
    }

    fun setItems(items: List<String>?) {
        this.items = items ?: emptyList()
        list?.adapter?.notifyDataSetChanged()
    }

    /** Unmarks the grid (Picker keeps the pick for the editor). */
    fun clearSelection() {
        picked.clear()
        list?.adapter?.notifyDataSetChanged()
    }
}
