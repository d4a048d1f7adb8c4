/*
 * Feeds a ViewPager from a list of models, building each page as a view plus a presenter stored on
 * that view under a fixed tag key. instantiateItem creates, tags, binds and attaches the view, and
 * returns the view itself as the page key. isViewFromObject compares against that key, and
 * destroyItem releases the tagged presenter before removing the view. getItemPosition reports
 * POSITION_NONE for every page, so each notifyDataSetChanged rebuilds all live pages.
 */
package com.gartetro.keep.commonui.framework.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gartetro.keep.commonui.R;
import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.commonui.framework.presenter.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<M> extends PagerAdapter {

    private static final int presenterTagKey = R.id.ui_framework__card_presenter;

    protected List<M> items = new ArrayList<>();

    public void replaceItems(List<M> items) {
        // A null list still empties the adapter here, but no notify is sent, because addItems
        // returns early on null.
        this.items.clear();
        addItems(items);
    }

    public List<M> getItems() {
        return items;
    }

    public void addItems(List<M> items) {
        if (items == null) {
            return;
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public M getItem(int position) {
        // Positions at or past the end return null, e.g. position 3 with 3 items; a negative
        // position reaches List.get and throws.
        if (getCount() <= position) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof ViewProvider) {
            View view = ((ViewProvider)object).getView();
            Object presenterTag = view.getTag(presenterTagKey);
            if (presenterTag instanceof Presenter) {
                ((Presenter)presenterTag).release();
            }
        }
        container.removeView((View)object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewProvider viewProvider = createView(container, getItemType(position));
        // The presenter may be null; the null is still stored as the tag, and bindPresenter then
        // skips binding.
        Presenter presenter = createPresenter(viewProvider.getView(), getItemType(position));
        viewProvider.getView().setTag(presenterTagKey, presenter);
        bindPresenter(presenter, getItem(position));

        container.addView(viewProvider.getView());
        return viewProvider.getView();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object.equals(view);
    }

    protected abstract ViewProvider createView(ViewGroup parent, int viewType);

    protected abstract Presenter createPresenter(View view, int viewType);

    protected void bindPresenter(Presenter presenter, M item) {
        if (presenter == null) {
            return;
        }

        presenter.bindData(item);
    }

    public int getItemType(int position) {
        // All pages share view type 0 unless this is overridden.
        return 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
