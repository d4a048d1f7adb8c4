/*
 * Keeps the view it writes to; subclasses push each model through bindData, and release is an
 * empty hook that adapters call.
 */
package com.gartetro.keep.commonui.framework.presenter;

/**
 *  数据展现的Presenter.
 *  m层：对应的数据类型
 *  v层：展现数据的view
 */
@Deprecated
public abstract class Presenter<V extends ViewProvider, M>  {
    protected V view;

    public Presenter(V view) {
        this.view = view;
    }

    public void release() {

    }

    /**
     * 新数据的绑定
     */
    public abstract void bindData(M data);
}
