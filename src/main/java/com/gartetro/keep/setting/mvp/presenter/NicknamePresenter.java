/*
 * Handles the nickname row, backed by the view's EditText. isValid requires non-empty text,
 * getText returns the text as typed, and a watcher added in bindData resizes the font after every
 * edit.
 */
package com.gartetro.keep.setting.mvp.presenter;

import android.text.Editable;
import android.text.TextUtils;

import com.gartetro.keep.common.listeners.SimpleTextWatcher;
import com.gartetro.keep.setting.mvp.model.UserInfoModel;
import com.gartetro.keep.setting.mvp.view.UserInfoItemView;

public class NicknamePresenter extends BaseUserInfoPresenter<UserInfoItemView, UserInfoModel> {
    
    
    public NicknamePresenter(UserInfoItemView infoItemView) {
        super(infoItemView);
    }
    
    public boolean isValid() {
        // TextUtils.isEmpty checks only for zero length, so a name made only of spaces passes.
        return !TextUtils.isEmpty(view.getEditText().getText().toString());
    }
    
    
    @Override
    public void bindData(UserInfoModel model) {
        super.bindData(model);
        view.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateTextSize();
            }
        });
    }
    
    public String getText() {
        return view.getEditText().getText().toString();
    }
    
    // Shrinks the font once the nickname gets longer than 17 characters
    private void updateTextSize() {
        // The check runs only after an edit, so the starting size comes from the layout. Example:
        // 17 characters gives 16, 18 gives 14; setTextSize(float) uses sp.
        if (view.getEditText().getText().length() > 17) {
            view.getEditText().setTextSize(14);
        } else {
            view.getEditText().setTextSize(16);
        }
    }
}
