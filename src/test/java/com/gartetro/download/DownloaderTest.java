/*
 * Checks that a Downloader built from two URL and file pairs fetches both from the local API
 * server at the same time into a folder that does not exist yet. The listener records only
 * completion and error callbacks, and the test waits for the first of them after start(). A single
 * "complete" entry is expected for the whole batch, not one per file. Each file must then hold
 * exactly 64 * 1024 = 65536 bytes.
 */
package com.gartetro.download;

import static com.gartetro.start.AppWaits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartetro.stubs.api.LocalApiServer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV detail's downloader: a course's files, fetched side by side into one folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Test
    public void twoFilesDownloadSideBySideIntoAFolderNotMadeYet() {
        String files = LocalApiServer.start().getBaseUrl() + "files/hip-opener/";
        // Nested two levels under the app's files directory, and never created by the test, so the
        // downloader has to make it.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/file");
        Downloader downloader = new Downloader.Builder().add(files + "video.mp4", new File(folder, "video.mp4"))
                .add(files + "audio.mp3", new File(folder, "audio.mp3")).build();
        List<String> outcome = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override public void onStart(DownloadInfo info) {}
            @Override public void onProgress(DownloadInfo info, long currentBytes, long totalBytes) {}
            @Override public void onComplete(DownloadInfo info) { outcome.add("complete"); }
            @Override public void onError(DownloadInfo info) { outcome.add("error"); }
            @Override public void onPause(DownloadInfo info) {}
            @Override public void onCancel(DownloadInfo info) {}
        };
        downloader.addListener(listener);
        downloader.start();
        // Made before the tasks write: each making it on its own, one of two at once fails.
        assertTrue(folder.isDirectory());
        // await polls the condition until the list gets its first entry or the limit of 20 runs
        // out; a false result fails here.
        assertTrue(await(() -> !outcome.isEmpty(), 20));
        // Exactly one entry: an error, or a second completion, would make the list differ.
        assertEquals(List.of("complete"), outcome);
        assertEquals(64 * 1024, new File(folder, "video.mp4").length());
        assertEquals(64 * 1024, new File(folder, "audio.mp3").length());
    }
}
