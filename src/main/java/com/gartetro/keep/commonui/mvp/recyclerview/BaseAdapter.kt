package com.gartetro.keep.commonui.mvp.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of models, each shown by the view and presenter of the provider registered for its class.
 */
abstract class BaseAdapter : RecyclerView.Adapter<BaseAdapter.PresenterHolder>() {

    private val modelClasses: MutableList<Class<out BaseModel>> = ArrayList()
    private val providerClasses: MutableList<Class<out ItemProvider>> = ArrayList()
    private val data: MutableList<BaseModel> = ArrayList()

    fun registerProvider(modelClass: Class<out BaseModel>, providerClass: Class<out ItemProvider>) {
        modelClasses.add(modelClass)
        providerClasses.add(providerClass)
    }

    /** Called for every presenter the adapter makes, before it binds its first model. */
    open fun onPresenterCreated(itemPresenter: BasePresenter<*, *>) {
    }

    /** A refresh replaces the list; otherwise the models are added after it. */
    fun setData(models: List<BaseModel>, refresh: Boolean) {
        if (refresh) {
            data.clear()
            data.addAll(models)
            notifyDataSetChanged()
        } else {
            val start = data.size
            data.addAll(models)
            notifyItemRangeInserted(start, models.size)
        }
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = modelClasses.indexOf(data[position].javaClass)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresenterHolder {
        val provider = providerClasses[viewType].newInstance()
        val itemViewHolder = provider.provideView(parent)
        val presenter = provider.providePresenter(itemViewHolder)
        onPresenterCreated(presenter)
        return PresenterHolder(itemViewHolder, presenter)
    }

    override fun onBindViewHolder(holder: PresenterHolder, position: Int) {
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: PresenterHolder, position: Int, payloads: MutableList<Any>) {
        @Suppress("UNCHECKED_CAST")
        (holder.presenter as BasePresenter<BaseModel, ItemViewHolder>).bind(data[position], position, payloads)
    }

    class PresenterHolder(itemViewHolder: ItemViewHolder, val presenter: BasePresenter<*, *>) :
            RecyclerView.ViewHolder(itemViewHolder.getView())
}
