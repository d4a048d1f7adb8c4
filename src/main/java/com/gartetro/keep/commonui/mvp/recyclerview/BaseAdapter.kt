package com.gartetro.keep.commonui.mvp.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of models, each shown by the view and presenter of the provider registered for its class;
 * a recycled row's presenter is unbound.
 */
abstract class BaseAdapter : RecyclerView.Adapter<BindHolder<BaseModel, ItemViewHolder>>() {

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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindHolder<BaseModel, ItemViewHolder> {
        val provider = providerClasses[viewType].newInstance()
        val itemViewHolder = provider.provideView(parent)
        @Suppress("UNCHECKED_CAST")
        val presenter = provider.providePresenter(itemViewHolder) as BasePresenter<BaseModel, ItemViewHolder>
        onPresenterCreated(presenter)
        val holder = BindHolder(itemViewHolder, presenter)
        presenter.onViewCreated(holder, itemViewHolder.getView())
        return holder
    }

    override fun onBindViewHolder(holder: BindHolder<BaseModel, ItemViewHolder>, position: Int) {
        onBindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(holder: BindHolder<BaseModel, ItemViewHolder>, position: Int, payloads: MutableList<Any>) {
        holder.presenter.bind(data[position], position, payloads)
    }

    override fun onViewRecycled(holder: BindHolder<BaseModel, ItemViewHolder>) {
        holder.presenter.unbind()
    }
}
