package com.gartetro.keep.commonui.view;

import android.view.View;

import androidx.annotation.NonNull;

/** A list row of a fixed layout; its state (kept in the view's tag) tells the row's kind. */
public class CommonViewHolder extends SimpleViewHolder {

    public CommonViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setState(int state) {
        itemView.setTag(state);
    }
}
