/*
 * Exercises the camera and avatar flows under Robolectric, using real JPEGs written into the
 * shared DCIM directory. Each screen is built from the intent the previous one started, and
 * results are passed back by hand with receiveResult. In this way the tests chain the post screen,
 * the camera picker, the photo editor and the crop screen in the order the app uses them. The
 * permissions the flows need are granted before each test; after each, the user is signed out and
 * everything under DCIM is deleted.
 */
package com.gartetro.camera;

import static com.gartetro.start.AppSteps.click;
import static com.gartetro.start.AppSteps.next;
import static com.gartetro.start.AppSteps.shown;
import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.gartetro.camera.editor.PhotoEditorActivity;
import com.gartetro.camera.editor.legacy.CropActivity;
import com.gartetro.camera.widget.touchview.TouchImageView;
import com.gartetro.keep.activity.ContainerActivity;
import com.gartetro.keep.activity.FilterIntentActivity;
import com.gartetro.keep.data.http.RestDataSource;
import com.gartetro.keep.data.model.login.UserProfileEntity;
import com.gartetro.keep.data.preference.PreferenceManager;
import com.gartetro.keep.intl.account.profile.UserProfileActivity;
import com.gartetro.keep.user.AvatarSelectAndUploadActivity;
import com.gartetro.social.post.EntryPostFragment;
import com.gartetro.start.AppSteps;
import com.gartetro.start.DeviceApps;
import com.gartetro.yoga.R;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The camera screen: pictures from the device, stickers, the post screen; the avatar's crop. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void allowed() {
        // Granted up front so no runtime permission prompt stops a flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void signedOutAndNoPictures() throws Exception {
        PreferenceManager.INSTANCE.getUserInfoDataProvider().clearUserInfo();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Walks DCIM. Reverse order puts each file before its folder, so every folder is already
        // empty when it is deleted.
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dcim.toPath())) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** A picture as a camera app leaves it in the shared storage. */
    private static File picture(String folder, String name, Color color) throws Exception {
        // Each folder under DCIM is a separate album in the camera's list.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        // A 64 by 48 picture filled with one colour, written as a JPEG through ImageIO.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void twoPicturesPickedInTheCameraGetAWeatherStickerAndArePosted() throws Exception {
        AppSteps.signIn("cam.post@example.com", "Cam");
        picture("Camera", "a.jpg", Color.RED);
        picture("Camera", "b.jpg", Color.BLUE);
        // A third picture in another folder, so the folders differ from the all-photos list.
        picture("Trips", "c.jpg", Color.GREEN);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        here.setTime(System.currentTimeMillis());
        // GPS is enabled and given one fix taken now, so the location service has a current
        // position during the flow.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);

        EntryPostFragment.Companion.start(RuntimeEnvironment.getApplication(), null);
        // Starting the post screen from the application queues its intent on the application;
        // idling lets that happen before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent postIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity post = Robolectric.buildActivity(ContainerActivity.class, postIntent).setup().get();
        ViewGroup photos = post.findViewById(R.id.photoPanel);
        // The photo panel's first child opens the camera for a result.
        click(photos.getChildAt(0));
        Intent cameraIntent = shadowOf(post).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();

        // All photos first: three; the album list has the two folders besides.
        RecyclerView album = camera.findViewById(R.id.albumList);
        assertTrue(await(() -> album.getAdapter().getItemCount() == 3));
        // Lets the list lay out its rows so getChildAt finds them.
        shadowOf(Looper.getMainLooper()).idle();
        click(album.getChildAt(0));
        click(album.getChildAt(2));
        click(camera.findViewById(R.id.cameraNext));
        Intent editorIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, editorIntent).setup().get();

        // Tapping the weather sticker must add exactly one TouchImageView to the sticker layer.
        click(shown(editor, editor.getString(R.string.camera_sticker_weather)));
        RelativeLayout layer = editor.findViewById(R.id.stickerLayer);
        assertTrue(await(() -> layer.getChildCount() == 1 && layer.getChildAt(0) instanceof TouchImageView));
        click(editor.findViewById(R.id.nextButton));
        assertTrue(await(editor::isFinishing));
        // The editor hands back one path per picked picture, here two.
        List<String> edited = shadowOf(editor).getResultIntent().getStringArrayListExtra(CameraServiceImpl.EXTRA_PHOTOS);
        assertEquals(2, edited.size());

        // Results go back by hand, first from the editor to the camera, then from the camera to
        // the post screen.
        shadowOf(camera).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(post).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        // With the two pictures back, the photo panel holds three children.
        assertEquals(3, photos.getChildCount());

        ((EditText) post.findViewById(R.id.input)).setText("Two views");
        click(post.findViewById(R.id.submitButton));
        // Both pictures go up to the file storage, one after the other, then the entry.
        assertTrue(await(post::isFinishing) || await(post::isFinishing));
        // The newest entry on the following timeline is the one just posted.
        List<String> pictures = RestDataSource.INSTANCE.getSocialService().getFollowingTimeline(null, 12).execute()
                .body().getData().getEntries().get(0).getPictures();
        assertEquals(2, pictures.size());
    }

    @Test
    public void eachPictureTheEditorSavesGetsAFileOfItsOwn() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        // Nine pictures of the same colour, so only their output paths can tell them apart.
        for (int i = 0; i < 9; i++) photos.add(picture("Camera", i + ".jpg", Color.RED).getPath());
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                new Intent().putStringArrayListExtra("photo_list", photos)).setup().get();
        click(editor.findViewById(R.id.nextButton));
        assertTrue(await(editor::isFinishing));
        List<String> edited = shadowOf(editor).getResultIntent().getStringArrayListExtra(CameraServiceImpl.EXTRA_PHOTOS);
        // A set of the nine paths keeps nine items only if no two pictures share a file.
        assertEquals(9, new HashSet<>(edited).size());
    }

    @Test
    public void theShutterTakesAPictureWithTheCameraAppForTheEditor() throws Exception {
        // Installs a camera app on the device so the shutter's capture intent has an app to go to.
        DeviceApps.install(RuntimeEnvironment.getApplication());
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        click(camera.findViewById(R.id.tabCamera));
        click(camera.findViewById(R.id.cameraShutter));
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // Runs the installed camera app's activity on a copy of the capture intent, leaving the
        // camera screen's own intent unchanged for receiveResult.
        Robolectric.buildActivity(DeviceApps.CameraApp.class, new Intent(capture)).setup();
        // The result is OK with no data intent; the camera screen then starts the editor on the
        // taken picture.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Activity editor = next(camera, PhotoEditorActivity.class);
        // A non-empty file shows that the camera app wrote the picture.
        assertTrue(new File(editor.getIntent().getStringArrayListExtra("photo_list").get(0)).length() > 0);
    }

    @Test
    public void aCroppedPictureBecomesTheAvatar() throws Exception {
        AppSteps.signIn("cam.avatar@example.com", "Ava");
        File photo = picture("Camera", "me.jpg", Color.ORANGE);
        Activity filter = Robolectric.buildActivity(FilterIntentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("keepintl://profile/edit"))).setup().get();
        // The profile edit link goes through the filter activity to the profile screen.
        Activity profile = next(filter, UserProfileActivity.class);
        click(profile.findViewById(R.id.avatar_view));
        Activity avatar = next(profile, AvatarSelectAndUploadActivity.class);

        // "Photo", then the device's gallery hands back the picture.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is the picker's second item, which asks the gallery for a result.
        shadowOf(picker).clickOnItem(1);
        Intent gallery = shadowOf(avatar).getNextStartedActivityForResult().intent;
        // The gallery answers with the file's URI as the data, and the avatar screen sends it on
        // to the crop screen.
        shadowOf(avatar).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(avatar).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // Waits until the crop view has a tag set, which is taken here as the sign that the
        // picture has loaded.
        assertTrue(await(() -> crop.findViewById(R.id.touch_image).getTag() != null));
        click(crop.findViewById(R.id.cr_next));
        assertTrue(await(crop::isFinishing));
        shadowOf(avatar).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(avatar.isFinishing());

        // The right-hand text on the profile saves it to the server.
        click(profile.findViewById(R.id.right_text));
        assertTrue(await(profile::isFinishing));
        String userId = PreferenceManager.INSTANCE.getUserInfoDataProvider().getUserId();
        UserProfileEntity saved = RestDataSource.INSTANCE.getAccountService().getProfile(userId).execute().body().getData();
        // The stored avatar must match the one in the profile the server returns.
        assertEquals(saved.getAvatar(), PreferenceManager.INSTANCE.getUserInfoDataProvider().getAvatar());
        // Fetches the avatar URL to show that the uploaded file is reachable and not empty.
        try (InputStream in = new URL(saved.getAvatar()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
