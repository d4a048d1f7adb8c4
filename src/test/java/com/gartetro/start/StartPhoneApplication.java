package com.gartetro.start;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.liulishuo.okdownload.OkDownloadProvider;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.gartetro.stubs.media.MediaProvider;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import com.gartetro.keep.data.model.common.DebugHostEntity;
import com.gartetro.keep.data.preference.store.SystemDataProvider;
import com.gartetro.stubs.api.LocalApiServer;
import com.calnozo.ad.service.AdService;
import com.gartetro.keep.plan.helper.AdCache;
import com.gartetro.yoga.YApplication;

/**
 * The phone program with the local API server (the stand-in for the app's backend): the server is
 * started and saved as the debug host before YApplication's onCreate reads it, so UrlConfig sends
 * every service to it.
 */
public class StartPhoneApplication extends YApplication {

    @Override
    public void onCreate() {
        useLocalServer(this);
        stopAds();
        super.onCreate();
    }

    /** The ads service keeps its pools for the process: each test starts without an earlier one's ads (or file roots). */
    static void stopAds() {
        try {
            java.lang.reflect.Field pools = AdService.class.getDeclaredField("adPools");
            pools.setAccessible(true);
            ((java.util.Map<?, ?>) pools.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AdCache.INSTANCE.clearAll();
        // FileProvider keeps its roots for the process too, while each test has its own files directory.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the local server and saves it as the debug host, before the Application reads it; does
     * what the device does for downloads.
     */
    static void useLocalServer(Context context) {
        String baseUrl = LocalApiServer.start().getBaseUrl();
        DebugHostEntity.ApisEntity apis = new DebugHostEntity.ApisEntity();
        apis.setApi(baseUrl);
        apis.setShow(baseUrl);
        apis.setApm(baseUrl);
        DebugHostEntity host = new DebugHostEntity();
        host.setName("local");
        host.setApis(apis);
        SystemDataProvider systemData = new SystemDataProvider(context);
        systemData.setDebugHost(host);
        systemData.save();
        // A device starts the manifest's content providers with the program; Robolectric does not:
        // okdownload's provider hands the download library its context.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // A device has free storage; Robolectric's StatFs reports none, which stops every download.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
        // Robolectric's MediaPlayer decodes nothing: the server's placeholders play as a 12-minute
        // workout video (video.mp4) and a 4 s track (audio.mp3), and a call in a wrong state errs as on
        // a device.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(path(source).endsWith(".mp4") ? 12 * 60 * 1000 : 4000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // A device's shared storage is mounted; Robolectric reports it removed, which stops the crop screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As on a device, the public DCIM folder lies in the shared storage that the file provider shares.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // A device's media store lists the pictures in its shared storage.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The file or address a media source reads (Robolectric keeps it private). */
    private static String path(DataSource source) {
        try {
            java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
