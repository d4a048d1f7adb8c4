/*
 * Lets the user pick who can see their training: everyone, friends, or only themselves. Tapping
 * one of three rows first marks its check icon and resets the other two, then tells
 * PrivacyPresenter the choice. The presenter is built in initView and receives this fragment, so
 * it can reach the public refresh*Icon methods. loadData calls presenter.refresh and so depends on
 * initView having run first.
 */
package com.gartetro.keep.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chenenyu.router.annotation.Route;
import com.gartetro.framework.annotation.Page;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.commonui.framework.fragment.LazyFragment;
import com.gartetro.keep.commonui.widget.CustomTitleBarItem;
import com.gartetro.keep.featurebase.R;
import com.gartetro.keep.setting.PrivacyPresenter;

/**
 * Registered with the router under this URI, so opening the link shows this fragment.
 */
@Page
@Route("keepintl://training_privacy")
public class PrivacySettingFragment extends LazyFragment {

    /**
     * One check image per row; after any refresh*Icon call, exactly one of them shows a selected
     * drawable.
     */
    private ImageView publicImage;
    private ImageView privateImage;
    private ImageView onlyMeImage;

    private RelativeLayout publicLayout;
    private RelativeLayout privateLayout;
    private RelativeLayout onlyMeLayout;

    private PrivacyPresenter presenter;

    @Override
    protected void loadData() {
        // Asks the presenter to reload the current setting when the lazy fragment loads its data.
        presenter.refresh();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        publicImage = view.findViewById(R.id.publicImage);
        privateImage = view.findViewById(R.id.privateImage);
        onlyMeImage = view.findViewById(R.id.onlyMeImage);

        publicLayout = view.findViewById(R.id.publicLayout);
        privateLayout = view.findViewById(R.id.privateLayout);
        onlyMeLayout = view.findViewById(R.id.onlyMeLayout);

        publicLayout.setOnClickListener(this::onPublicClick);
        privateLayout.setOnClickListener(this::onPrivateClick);
        onlyMeLayout.setOnClickListener(this::onOnlyMeClick);

        // The click listeners set above touch the presenter only when a click arrives, so they
        // work even though the presenter is created after them.
        presenter = new PrivacyPresenter(this);

        View titleBar = view.findViewById(R.id.titleBarItem);
        ((CustomTitleBarItem) titleBar).getLeftIcon().setOnClickListener(this::onBackClick);

    }


    private void onPublicClick(View view) {
        selectPublic();
    }

    private void onPrivateClick(View view) {
        selectPrivate();
    }

    private void onOnlyMeClick(View view) {
        selectOnlyMe();
    }

    private void onBackClick(View view) {
        getActivity().finish();
    }



    /**
     * The icon changes before the presenter call, so the row shows the new choice at once.
     * Mapping: public goes to setVisibleToAll, private to setVisibleToFriends, only-me to
     * setVisibleToNone.
     */
    private void selectPublic() {
        refreshPublicIcon();
        presenter.setVisibleToAll();
    }

    private void selectPrivate() {
        refreshPrivateIcon();
        presenter.setVisibleToFriends();
    }

    private void selectOnlyMe() {
        refreshOnlyMeIcon();
        presenter.setVisibleToNone();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_privacy;
    }

    /**
     * The selected drawable depends on AppEnvironment.isWomen(): ic_women_selected when true,
     * remind_choose otherwise. The other two rows always get privacy_checkbox_select_no.
     */
    public void refreshPublicIcon() {
        if (AppEnvironment.INSTANCE.isWomen()) {
            publicImage.setImageResource(R.drawable.ic_women_selected);
        } else {
            publicImage.setImageResource(R.drawable.remind_choose);
        }
        privateImage.setImageResource(R.drawable.privacy_checkbox_select_no);
        onlyMeImage.setImageResource(R.drawable.privacy_checkbox_select_no);
    }

    public void refreshPrivateIcon() {
        if (AppEnvironment.INSTANCE.isWomen()) {
            privateImage.setImageResource(R.drawable.ic_women_selected);
        } else {
            privateImage.setImageResource(R.drawable.remind_choose);
        }
        publicImage.setImageResource(R.drawable.privacy_checkbox_select_no);
        onlyMeImage.setImageResource(R.drawable.privacy_checkbox_select_no);
    }

    public void refreshOnlyMeIcon() {
        if (AppEnvironment.INSTANCE.isWomen()) {
            onlyMeImage.setImageResource(R.drawable.ic_women_selected);
        } else {
            onlyMeImage.setImageResource(R.drawable.remind_choose);
        }
        publicImage.setImageResource(R.drawable.privacy_checkbox_select_no);
        privateImage.setImageResource(R.drawable.privacy_checkbox_select_no);
    }


}
