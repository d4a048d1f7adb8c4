/*
 * Lists the MediaBucket albums published by the activity-scoped PhotosViewModel, one row per album
 * with its name and picture count, and forwards taps to the listener set from outside. Since the
 * view model comes from the activity, the albums are shared with other fragments of that activity;
 * this fragment only observes and never calls loadBuckets. Observing with viewLifecycleOwner stops
 * updates once the view is destroyed, and a re-created view receives the latest value again.
 */
package com.gartetro.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartetro.camera.data.PhotosViewModel
import com.gartetro.camera.data.media.MediaBucket
import com.gartetro.camera.domain.OnMediaItemClickedListener

/**
 * The device's albums, each with its number of pictures; a tap opens it.
 */
class LibraryListFragment : Fragment() {
    private var listener: OnMediaItemClickedListener<MediaBucket>? = null
    private var buckets: List<MediaBucket> = emptyList()

    fun setOnMediaItemClickedListener(listener: OnMediaItemClickedListener<MediaBucket>) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = inflater.inflate(R.layout.fragment_library_list, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_library, parent, false)) {}

            override fun getItemCount() = buckets.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val bucket = buckets[position]
                holder.itemView.findViewById<TextView>(R.id.libraryName).text = bucket.name
                holder.itemView.findViewById<TextView>(R.id.libraryCount).text = bucket.items.size.toString()
                // listener is read at tap time, so it can be set after the view exists; with none
                // set, taps do nothing.
                holder.itemView.setOnClickListener { listener?.onItemClicked(it, position, bucket) }
            }
        }
        ViewModelProviders.of(requireActivity()).get(PhotosViewModel::class.java).getBuckets()
            .observe(viewLifecycleOwner, Observer {
                // A null value shows an empty list.
                buckets = it ?: emptyList()
                list.adapter?.notifyDataSetChanged()
            })
        return list
    }
}
