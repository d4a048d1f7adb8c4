/*
 * Registration screen where the user enters a first and last name and optionally an avatar.
 * Initial values come from the intent's LoginParams or, without one, from RegisterGuard. A
 * prefilled avatar URL is loaded and written to a local file, while a newly picked image supplies
 * a local path directly. Submitting saves the names, uploads the local avatar unless an upload
 * already succeeded, and moves on whether or not the upload succeeds. Submit is enabled while
 * either name has a non-blank value.
 */
package com.gartetro.keep.intl.account.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.gartetro.framework.annotation.Page;
import com.gartetro.keep.common.listeners.SimpleTextWatcher;
import com.gartetro.keep.common.utils.AppEnvironment;
import com.gartetro.keep.commonui.image.listener.ImageLoadListener;
import com.gartetro.keep.commonui.image.exception.KeepImageException;
import com.gartetro.keep.commonui.image.options.ImageOptions;
import com.gartetro.keep.commonui.image.type.DataSource;
import com.gartetro.keep.commonui.image.view.KeepImageView;
import com.gartetro.keep.commonui.widget.LoadingDialog;
import com.gartetro.keep.commonui.utils.BitmapUtils;
import com.gartetro.keep.commonui.utils.DialogUtils;
import com.gartetro.keep.commonui.utils.PermissionUtils;
import com.gartetro.keep.commonui.widget.KeepButton;
import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.intl.account.AccountContainerActivity;
import com.gartetro.keep.intl.account.R;
import com.gartetro.keep.intl.account.register.helper.RegisterGuard;
import com.gartetro.keep.intl.analytics.AnalyticsTracker;
import com.gartetro.keep.user.UserManager;
import com.gartetro.keep.utils.ActivityNavigator;

import java.io.File;

@Page
public class DisplayNameActivity extends RegisterCanScrollActivity {

    /**
     * Never null after initData, which builds one when the intent carries none.
     */
    private LoginParams loginParams;

    private KeepImageView avatarView;
    private ImageView closeButton;
    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private ProgressBar avatarProgressBar;
    /**
     * Local file to upload. Null or empty makes submit keep the existing avatar URL instead.
     */
    private String avatarPath;
    /**
     * Set after a successful upload, so a second submit skips the upload.
     */
    private boolean avatarUploaded;

    private ImageView cameraIcon;
    private KeepButton submitButton;
    private LoadingDialog loadingDialog;

    /**
     * Receives the picked image from UserManager: its path replaces avatarPath and the local file
     * is displayed. Cancel and error leave the previous avatar in place.
     */
    private UserManager.UserListener avatarListener = new UserManager.UserListener() {
        @Override
        public void onImageSelected(String path) {
            avatarPath = path;
            if (cameraIcon != null)
                cameraIcon.setVisibility(View.INVISIBLE);
            avatarView.loadImage(Uri.fromFile(new File(avatarPath)).toString(),
                    R.drawable.ic_avatar_upload);
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public void onError(String message) {
            // do nothing
        }
    };

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The extra key must
     * match the one read in initData.
     */
    public static void start(Context context, LoginParams loginParams) {
        Intent intent = new Intent(context, DisplayNameActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("intent.key.login.params", loginParams);
        context.startActivity(intent);
    }

    /**
     * Views are bound before initData fills them, and text watchers are attached afterwards. The
     * prefilled text therefore does not trigger them, so initData sets the button state itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_display_name);
        findViewById(R.id.background).setBackgroundResource(AppEnvironment.INSTANCE.isWomen()
                ? R.drawable.bg_women_gradient : R.drawable.bg_purple_gradient);

        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        avatarProgressBar = findViewById(R.id.progress_bar_avatar);
        avatarView = findViewById(R.id.img_display_name_avatar);
        firstNameEdit = findViewById(R.id.text_first_name);
        lastNameEdit = findViewById(R.id.text_last_name);
        submitButton = findViewById(R.id.btn_display_name_sign_in);
        closeButton = findViewById(R.id.img_display_name_close);

        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setMessage(getString(R.string.loading));

        cameraIcon = findViewById(R.id.avatarIcon);

        // In the women app the camera icon is hidden and the field set to null, which is why later
        // code null-checks it.
        switch (AppEnvironment.INSTANCE.getCurrentApp()) {
            case women:
                cameraIcon.setVisibility(View.INVISIBLE);
                cameraIcon = null;
                avatarView.setImageResource(R.drawable.ic_register_camera_big);
                submitButton.setButtonStyle(10);
                break;
            case yoga:
                cameraIcon.setVisibility(View.VISIBLE);
                cameraIcon.setImageResource(R.drawable.ic_register_camera);
                cameraIcon.setBackgroundResource(R.drawable.bg_round_yoga_green);
                break;
            default:
                cameraIcon.setVisibility(View.VISIBLE);
                cameraIcon.setImageResource(R.drawable.ic_register_camera);
                cameraIcon.setBackgroundResource(R.drawable.bg_round_green);
                break;
        }
    }

    /**
     * loadAvatar is passed as the storage permission callback. Setting the selection puts the
     * cursor after the prefilled text.
     */
    private void initData() {
        loginParams = (LoginParams) getIntent()
                .getSerializableExtra("intent.key.login.params");
        if (loginParams == null) {
            loginParams = new LoginParams();
            loginParams.setFirstName(RegisterGuard.INSTANCE.getFirstName());
            loginParams.setLastName(RegisterGuard.INSTANCE.getLastName());
            loginParams.setAvatar(RegisterGuard.INSTANCE.getAvatar());
        }

        PermissionUtils.requestStorage(this, this::loadAvatar);

        if (!TextUtils.isEmpty(loginParams.getFirstName())) {
            firstNameEdit.setText(loginParams.getFirstName());
            firstNameEdit.setSelection(firstNameEdit.getText().length());
        }
        if (!TextUtils.isEmpty(loginParams.getLastName())) {
            lastNameEdit.setText(loginParams.getLastName());
            lastNameEdit.setSelection(lastNameEdit.getText().length());
        }

        submitButton.setEnabled(isInputValid());
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClick);
        avatarView.setOnClickListener(this::onAvatarClick);
        firstNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(isInputValid());
            }
        });
        lastNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                submitButton.setEnabled(isInputValid());
            }
        });
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onAvatarClick(View view) {
        pickAvatar();
    }

    private void onSubmitClick(View view) {
        submitName();
        AnalyticsTracker.trackEvent("register_click");
    }

    /**
     * Nothing is loaded without an avatar URL. While loading, the camera icon is hidden and a
     * spinner shown. On success the drawable is saved to a file whose path becomes avatarPath, so
     * submit uploads it like a picked image; a failed save leaves avatarPath null. On load failure
     * the icon returns and avatarPath is unchanged.
     */
    private void loadAvatar() {
        if (TextUtils.isEmpty(loginParams.getAvatar())) {
            return;
        }
        ImageOptions options = new ImageOptions();
        options.setError(R.drawable.ic_avatar_upload);
        avatarView.loadImage(loginParams.getAvatar(),
                new ImageLoadListener<Drawable>() {
                    @Override
                    public void onLoadingStart(Object model, @Nullable View target) {
                        if (cameraIcon != null)
                            cameraIcon.setVisibility(View.INVISIBLE);
                        avatarProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(Object model, Drawable resource,
                                                  @Nullable View target, DataSource dataSource) {
                        avatarProgressBar.setVisibility(View.INVISIBLE);
                        File resultBitmap = BitmapUtils.saveToFile(resource);
                        avatarPath = resultBitmap != null ? resultBitmap.getAbsolutePath() : null;
                    }

                    @Override
                    public void onLoadingFailed(Object model, @Nullable View target,
                                                @Nullable KeepImageException exception) {
                        avatarProgressBar.setVisibility(View.INVISIBLE);
                        if (cameraIcon != null)
                            cameraIcon.setVisibility(View.VISIBLE);
                    }
                }, options);
    }

    /**
     * The loading dialog shown here is dismissed in goNext. Names are trimmed and saved before any
     * avatar work. With no local path, the existing avatar URL is saved and the flow continues. An
     * already uploaded path goes straight on. Otherwise the upload runs and its returned path is
     * saved on success; a failed upload still continues but saves no avatar.
     */
    private void submitName() {
        loadingDialog.show();
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();

        RegisterGuard.INSTANCE.saveName(firstName, lastName);

        if (TextUtils.isEmpty(avatarPath)) {
            if (loginParams != null) {
                RegisterGuard.INSTANCE.saveAvatar(loginParams.getAvatar());
                goNext();
            }
            return;
        }
        if (!TextUtils.isEmpty(avatarPath) && avatarUploaded) {
            goNext();
            return;
        }
        UserManager.getInstance().uploadAvatar(this, avatarPath, true, new UserManager.AvatarUploadCallback() {
            @Override
            public void onSuccess(String path) {
                RegisterGuard.INSTANCE.saveAvatar(path);
                avatarUploaded = true;
                goNext();
            }

            @Override
            public void onFailure() {
                avatarUploaded = false;
                goNext();
            }
        });
    }

    /**
     * The women app continues in AccountContainerActivity with argument 3; others open
     * RegisterDoneActivity. The dialog is then dismissed and this screen finished.
     */
    private void goNext() {
        if (AppEnvironment.INSTANCE.isWomen()) {
            AccountContainerActivity.Companion.launch(DisplayNameActivity.this, 3, null);
        } else {
            ActivityNavigator.startActivity(DisplayNameActivity.this, RegisterDoneActivity.class);
        }
        DialogUtils.dismissDialog(loadingDialog);
        finish();
    }

    /**
     * Camera and storage permissions are requested first. The listener is registered before
     * pickImage so the chosen image reaches avatarListener.
     */
    private void pickAvatar() {
        PermissionUtils.requestCameraAndStorage(this, this::registerAvatarListener);
    }

    private void registerAvatarListener() {
        UserManager.getInstance().setUserListener(avatarListener);
        UserManager.getInstance().pickImage(this, true);
    }

    /**
     * Both names are trimmed, so "  " plus "" disables submit while " A" plus "" enables it.
     */
    private boolean isInputValid() {
        String firstName = firstNameEdit.getText().toString().trim();
        String lastName = lastNameEdit.getText().toString().trim();
        return firstName.length() >= 1 || lastName.length() >= 1;
    }

    /**
     * These three overrides supply views to RegisterCanScrollActivity. The last-name field serves
     * as both the last-name view and the scroll target.
     */
    @Override
    protected View getLastNameView() {
        return lastNameEdit;
    }

    @Override
    protected View getScrollTargetView() {
        return lastNameEdit;
    }

    @Override
    protected View getSubmitView() {
        return submitButton;
    }

    /**
     * Every finish, including the one in goNext, plays no enter animation and slides this screen
     * out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_from_bottom);
    }

    /**
     * && binds tighter than ||, so the first back-key event returns true without reaching super,
     * and the screen stays open. Repeated back events and all other keys go to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || super.onKeyDown(keyCode, event);
    }
}
