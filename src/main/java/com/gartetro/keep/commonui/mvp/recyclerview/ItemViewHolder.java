package com.gartetro.keep.commonui.mvp.recyclerview;

import android.view.View;

/**
 * The view side of one list item: hands out the Android view the item is shown in.
 */
public interface ItemViewHolder {
    View getView();
}
