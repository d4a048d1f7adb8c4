/*
 * Connects the privacy settings fragment to PrivacyViewModel. The constructor gets the view model
 * scoped to the fragment and observes its loaded privacy info, and each of the three setters sends
 * a new level and observes the reply. Both paths map levels to icons the same way: 0 to the public
 * icon, 1 to the private icon and 2 to the only-me icon. Every observer uses the fragment as
 * lifecycle owner, so callbacks follow the fragment's lifecycle.
 */
package com.gartetro.keep.setting;

import androidx.lifecycle.ViewModelProviders;

import com.gartetro.keep.commonui.framework.resource.Resource;
import com.gartetro.keep.commonui.framework.resource.api.ApiResponse;
import com.gartetro.keep.data.model.settings.PrivacyInfoEntity;
import com.gartetro.keep.setting.account.PrivacyViewModel;
import com.gartetro.keep.setting.fragment.PrivacySettingFragment;

public class PrivacyPresenter {

    private PrivacySettingFragment fragment;
    private PrivacyViewModel viewModel;

    public PrivacyPresenter(PrivacySettingFragment fragment) {
        this.fragment = fragment;
        // Runs in the constructor so viewModel is non-null before refresh or any setter can be
        // called.
        bindViewModel();
    }

    private void bindViewModel() {
        // ViewModelProviders scopes the instance to the fragment, so the same PrivacyViewModel and
        // its privacyInfo stream outlive configuration changes of that fragment.
        viewModel = ViewModelProviders.of(fragment).get(PrivacyViewModel.class);
        viewModel.privacyInfo.observe(fragment, this::handleResult);
    }

    private void handleResult(Resource<PrivacyInfoEntity> resource) {
        if (resource == null) {
            return;
        }
        applyPrivacyInfo(resource);
    }

    private void applyPrivacyInfo(Resource<PrivacyInfoEntity> resource) {
        // Only successful resources with a body change the icon; loading or error resources leave
        // the current icon as is. A level outside 0 to 2 falls to default and changes nothing.
        if (resource.isSuccess() && resource.data != null) {
           PrivacyInfoEntity.PrivacyData data = resource.data.getData();
            if (data != null) {
                switch (data.getPrivacy()) {
                    case 0:
                        fragment.refreshPublicIcon();
                        break;
                    case 1:
                        fragment.refreshPrivateIcon();
                        break;
                    case 2:
                        fragment.refreshOnlyMeIcon();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void refresh() {
        viewModel.refreshPrivacy();
    }

    public void setVisibleToAll() {
        // Each call enqueues a new request and adds a new observer on the returned LiveData. The
        // icon changes only once the response reports success, so after a failure the previous
        // icon stays.
        viewModel.updatePrivacy(0)
                .observe(fragment, this::onAllVisibleUpdated);
    }

    private void onAllVisibleUpdated(ApiResponse response) {
        if (response.isSuccessful()) {
            fragment.refreshPublicIcon();
        }
    }

    public void setVisibleToFriends() {
        viewModel.updatePrivacy(1).observe(
                fragment,
                this::onFriendsVisibleUpdated
        );
    }

    private void onFriendsVisibleUpdated(ApiResponse response) {
        if (response.isSuccessful()) {
            fragment.refreshPrivateIcon();
        }
    }

    public void setVisibleToNone() {
        viewModel.updatePrivacy(2).observe(
                fragment,
                this::onPrivateUpdated
        );
    }

    private void onPrivateUpdated(ApiResponse response) {
        if (response.isSuccessful()) {
            fragment.refreshOnlyMeIcon();
        }
    }

}
