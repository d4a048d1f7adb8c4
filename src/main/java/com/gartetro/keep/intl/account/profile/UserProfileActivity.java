/*
 * Screen opened through the edit-profile route that hosts an edit-profile fragment under a title
 * bar; onCreate creates the fragment and hands it to the base class, and the title comes from a
 * string resource.
 */
package com.gartetro.keep.intl.account.profile;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.chenenyu.router.annotation.Route;
import com.gartetro.framework.annotation.Page;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.framework.activity.BaseTitleActivity;
import com.gartetro.keep.featurebase.R;

@Page
@Route("keepintl://profile/edit")
public class UserProfileActivity extends BaseTitleActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created with a null arguments bundle, so it gets nothing from this
        // activity's intent. It is kept in the inherited currentFragment field before being shown.
        currentFragment = (EditProfileFragment) Fragment.instantiate(this, EditProfileFragment.class.getName(), null);
        showFragment(currentFragment);
    }

    @Override
    protected String provideTitle() {
        return ResourceUtils.getString(R.string.intl_settings);
    }
}
