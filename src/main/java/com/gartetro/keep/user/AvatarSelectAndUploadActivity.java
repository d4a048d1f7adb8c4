/*
 * Runs a whole avatar change in one short-lived screen. On a fresh start it asks for camera and
 * storage access and offers camera or album. The picked photo goes to cropping, and when upload is
 * wanted the cropped file is uploaded through UserManager while a progress bar blocks dismissal.
 * photoUri carries the camera target across the external activities and across recreation. Every
 * exit goes through the overridden finish.
 */
package com.gartetro.keep.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.gartetro.framework.KRouter;
import com.gartetro.framework.services.CameraService;
import com.gartetro.keep.common.utils.ResourceUtils;
import com.gartetro.keep.commonui.framework.activity.BaseActivity;
import com.gartetro.keep.commonui.utils.PermissionUtils;
import com.gartetro.keep.featurebase.R;

public class AvatarSelectAndUploadActivity extends BaseActivity {
    /**
     * Overwritten in onCreate from the "need_upload" extra, which also defaults to true.
     */
    private boolean needUpload = true;
    private Uri photoUri;
    private ProgressBar progressBar;
    private boolean uploadSuccess;

    public static void launch(Context context, boolean needUpload, boolean needFullScreen) {
        Intent intent = new Intent(context, AvatarSelectAndUploadActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        intent.putExtra("need_upload", needUpload);
        intent.putExtra("need_full_screen", needFullScreen);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored photoUri means a photo was already chosen, so the permission request and
        // picker are skipped. A first start has no URI and shows them.
        if (savedInstanceState != null) {
            this.photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        if (this.photoUri == null) {
            requestStoragePermission();
        }
        this.progressBar = findViewById(R.id.progress);
        this.needUpload = getIntent().getBooleanExtra("need_upload", true);
        findViewById(R.id.ui_framework__fragment_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onContainerClick(view);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", this.photoUri);
    }

    private void onContainerClick(View view) {
        // A tap outside closes the screen unless the progress bar is showing, so a stray tap
        // cannot cut off an upload in flight.
        if (this.progressBar.getVisibility() != View.VISIBLE) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        if (getIntent().getBooleanExtra("need_full_screen", false)) {
            getWindow().setFlags(1024, 1024);
        }
        return R.layout.activity_avatar_select;
    }

    private void requestStoragePermission() {
        PermissionUtils.requestCameraAndStorage(this, () -> showPickerDialog());
    }

    private void showPickerDialog() {
        new AlertDialog.Builder(this).setItems(new String[]{ResourceUtils.getString(R.string.camera), ResourceUtils.getString(R.string.photo)}, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                onPickOption(dialogInterface, i);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                onPickerCancel(dialogInterface);
            }
        }).show();
    }

    private void onPickOption(DialogInterface dialogInterface, int which) {
        // Index 0 is the first dialog item, the camera; any other index opens the album. The
        // capture URI is stored before launching so the 203 result can find the photo.
        if (which == 0) {
            this.photoUri = AvatarPhotoHelper.createCaptureUri(this);
            AvatarPhotoHelper.takePhoto(this, this.photoUri);
            return;
        }
        AvatarPhotoHelper.pickFromAlbum(this);
    }

    private void onPickerCancel(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than -1, such as backing out of the camera, album or crop, closes the
        // screen.
        if (resultCode != -1) {
            finish();
            return;
        }
        // 102: crop result, 201: picked from album, 203: taken with the camera
        if (requestCode != 102) {
            if (requestCode != 201) {
                if (requestCode == 203) {
                    // A null photoUri makes cropImage do nothing, and the screen then stays open.
                    AvatarPhotoHelper.cropImage(this, this.photoUri);
                }
            } else if (data != null) {
                // The album's pick arrives as the result data's URI and replaces photoUri before
                // cropping.
                this.photoUri = data.getData();
                AvatarPhotoHelper.cropImage(this, this.photoUri);
            } else {
                finish();
            }
        } else {
            CameraService cameraService = KRouter.INSTANCE.getService(CameraService.class);
            if (cameraService != null) {
                String path = cameraService.getCroppedImagePath(data);
                // The cropped path is stored even when no upload follows.
                UserManager.getInstance().setAvatarPath(path);
                if (this.needUpload) {
                    this.progressBar.setVisibility(View.VISIBLE);
                    // Both callbacks hide the progress bar and finish; only onSuccess sets
                    // uploadSuccess.
                    UserManager.getInstance().uploadAvatar(this, path, false, new UserManager.AvatarUploadCallback() {
                        @Override
                        public void onSuccess(String avatarUrl) {
                            progressBar.setVisibility(View.INVISIBLE);
                            uploadSuccess = true;
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            progressBar.setVisibility(View.INVISIBLE);
                            finish();
                        }
                    });
                    return;
                }
            }
            // Reached with no CameraService or with needUpload false; uploadSuccess stays false.
            finish();
        }
    }

    @Override
    public void finish() {
        // Cancels, taps and upload outcomes all return result code -1, so callers can tell them
        // apart only by the "avatar_upload_success" flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("avatar_upload_success", this.uploadSuccess);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(-1, intent);
        super.finish();
    }
}
