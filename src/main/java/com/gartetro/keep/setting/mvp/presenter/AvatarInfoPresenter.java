/*
 * Shows the user's avatar and a tips line in a settings row and lets the user pick a new image.
 * Tapping the row calls AppUtils.buildJpgUploadPath and then UserManager.pickImage. The chosen
 * file path comes back through avatarListener, which the constructor registers with the
 * UserManager singleton. onImageSelected stores the path and shows the local file. getAvatarUrl
 * returns the URL from the bound model, while getLatestAvatar returns the picked path, which is
 * null until an image is chosen.
 */
package com.gartetro.keep.setting.mvp.presenter;

import android.view.View;

import com.gartetro.keep.commonui.framework.presenter.Presenter;
import com.gartetro.keep.domain.utils.file.FilePaths;
import com.gartetro.keep.setting.mvp.model.AvatarInfoModel;
import com.gartetro.keep.setting.mvp.view.AvatarInfoItemView;
import com.gartetro.keep.user.UserManager;
import com.gartetro.keep.utils.AppUtils;

public class AvatarInfoPresenter extends Presenter<AvatarInfoItemView, AvatarInfoModel> {

    /**
     * avatarUrl holds the model's URL and latestAvatar holds the local path of a newly picked
     * image, so a caller can tell whether the avatar changed.
     */
    private String avatarUrl;
    private String latestAvatar;

    private UserManager.UserListener avatarListener = new UserManager.UserListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onImageSelected(String path) {
            latestAvatar = path;
            // The raw path is turned into a file URI by FilePaths.toFileUri before loading.
            view.getImgUserAvatar().loadImage(FilePaths.toFileUri(path));
        }
    };

    public AvatarInfoPresenter(AvatarInfoItemView infoItemView) {
        super(infoItemView);
        UserManager.getInstance().setUserListener(avatarListener);
    }

    public boolean isValid() {
        return true;
    }

    @Override
    public void bindData(AvatarInfoModel model) {
        // With a null model the view keeps its old content and no click listener is attached.
        if (model == null) {
            return;
        }
        avatarUrl = model.getAvatarUrl();
        view.getTipsText().setText(model.getTips());
        view.getImgUserAvatar().loadImage(avatarUrl);
        view.setOnClickListener(AvatarInfoPresenter::onAvatarClick);
    }

    private static void onAvatarClick(View view) {
        AppUtils.buildJpgUploadPath(view.getContext());
        UserManager.getInstance().pickImage(view.getContext(), false);
    }

    public String getLatestAvatar() {
        return latestAvatar;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
