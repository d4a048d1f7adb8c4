package com.gartetro.keep.setting.mvp.presenter;

import android.view.View;

import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.setting.mvp.model.UserInfoModel;
import com.gartetro.keep.setting.mvp.view.UserInfoItemView;

/**
 * Binds a profile row: the title, and the value in the edit text when it is typed in, else in the
 * text, with the hint while there is no value.
 */
public abstract class BaseUserInfoPresenter<V extends UserInfoItemView, M extends UserInfoModel> extends Presenter<V, M> {

    public BaseUserInfoPresenter(V view) {
        super(view);
    }

    @Override
    public void bindData(M model) {
        view.getTitleText().setText(model.getTitle());
        view.getEditText().setVisibility(model.getEditable() ? View.VISIBLE : View.GONE);
        view.getInfoText().setVisibility(model.getEditable() ? View.GONE : View.VISIBLE);
        if (model.getEditable()) {
            view.getEditText().setText(model.getValue());
            view.getEditText().setHint(model.getHint());
        } else {
            view.getInfoText().setText(model.getValue());
            view.getInfoText().setHint(model.getHint());
        }
    }
}
