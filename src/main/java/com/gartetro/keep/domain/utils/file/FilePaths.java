/*
 * Builds file system paths for media and downloads under the directories held in FileDirs, and
 * maps file and content URIs back to File objects. Per-workout paths nest as workout_<id>/, then
 * video_<gender> or audio_<gender>/<language>, then /v<version>/, and file names come from a URL
 * path flattened by toSafeFileName. Several getters create the folder they return through
 * FileUtils.ensureDirectory, so callers can write into it at once. Gender and language are read
 * from GenderProvider and LanguageUtil on every call.
 */
package com.gartetro.keep.domain.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gartetro.component.DomainBaseComponent;
import com.gartetro.keep.domain.utils.GenderProvider;
import com.gartetro.keep.domain.utils.LanguageUtil;

import java.io.File;

public class FilePaths {

    /**
     * Replaces everything but the URI path with prefix, dropping scheme, host and query; e.g. a
     * source whose path is /a/b.mp4 with prefix /data/x gives /data/x/a/b.mp4. Empty input or a
     * URI without a path returns source unchanged.
     */
    public static String resolvePath(String source, String prefix) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(prefix)) {
            return source;
        }
        Uri uri = Uri.parse(source);
        String path = uri.getPath();
        if (path != null) {
            source = prefix + path;
        }
        return source;
    }


    /**
     * Like getAudioPath but under rootDir and with the gender fixed to f; e.g. language en and
     * version 3 give rootDir + audio_f/en/v3/.
     */
    public static String getAudioPathForLanguage(int version) {
        String language = LanguageUtil.getLocale().getLanguage();
        String genderName = "F".toLowerCase();
        return FileDirs.rootDir + "audio_" + genderName + File.separatorChar + language +
                getVersionDirSuffix(version);
    }

    public static String getRootPath() {
        return FileDirs.rootDir;
    }

    public static String getDownloadPath() {
        return FileDirs.downloadDir;
    }

    /**
     * Creates the workout folder on every call before returning it, so all per-workout paths start
     * from an existing directory.
     */
    public static String getWorkoutDir(String workoutId) {
        String dir = FileDirs.downloadDir + "workout_" + workoutId + File.separatorChar;
        FileUtils.ensureDirectory(dir);
        return dir;
    }


    public static String getVideoPath(String workoutId, int version) {
        // e.g. workout 12, gender M and version 2 give downloadDir + workout_12/video_m/v2/.
        String genderName = GenderProvider.getGender().toLowerCase();
        return getWorkoutDir(workoutId) + "video_" + genderName + getVersionDirSuffix(version);
    }

    public static String getAudioPath(String workoutId, int version) {
        String language = LanguageUtil.getLocale().getLanguage();
        String genderName = GenderProvider.getGender().toLowerCase();
        return getWorkoutDir(workoutId) + "audio_" + genderName + File.separatorChar + language +
                getVersionDirSuffix(version);
    }

    public static String getVideoFilePath(String workoutId, String url, int version) {
        String videoDir = getVideoPath(workoutId, version);
        // Creates the full versioned folder before appending the flattened URL path as the file
        // name.
        FileUtils.ensureDirectory(videoDir);
        return videoDir + toSafeFileName(url);
    }

    public static File getVideoFile(String workoutId, String url, int version) {
        return new File(getVideoFilePath(workoutId, url, version));
    }

    public static String getAudioFilePath(String workoutId, String url, int version) {
        String videoDir = getAudioPath(workoutId, version);
        // Same as getVideoFilePath, but for the audio folder of the current language.
        FileUtils.ensureDirectory(videoDir);
        return videoDir + toSafeFileName(url);
    }

    public static String getTempPath(String destinationUrlString) {
        // A null tempDir is set to an empty string before building the File; when the path is not
        // an existing directory it is deleted and recreated.
        if (FileDirs.tempDir == null) {
            FileDirs.tempDir = "";
        }
        File tempDir = new File(FileDirs.tempDir);
        if (!(tempDir.isDirectory() && tempDir.exists())) {
            FileUtils.deleteFile(tempDir);
            tempDir.mkdirs();
        }
        return FileDirs.tempDir + toSafeFileName(destinationUrlString);
    }

    public static String getDownloadFilePath(String url) {
        return FileDirs.downloadFileDir + toSafeFileName(url);
    }

    public static File getDownloadFile(String url) {
        return new File(getDownloadFilePath(url));
    }

    public static String getMp3Path(String mp3Name, boolean isMale) {
        // isMale picks the male or female mp3 folder, and toMp3Name appends .mp3, e.g. abc becomes
        // abc.mp3.
        String dir = isMale ? FileDirs.maleMp3Dir : FileDirs.femaleMp3Dir;
        return dir + toMp3Name(mp3Name);
    }

    public static String toMp3Name(String biaoId) {
        return biaoId + ".mp3";
    }

    /**
     * Turns the path of a URL into a flat file name by replacing <code>/</code> and <code>:</code>.
     */
    public static String toSafeFileName(String urlPath) {
        // Only the URI path is kept; e.g. a URL whose path is /v/a:b.mp4 becomes _v_a_b.mp4, and
        // empty or pathless input gives an empty name.
        String path = getUriPath(urlPath);
        String encodedFileName = path.replace("/", "_");
        encodedFileName = encodedFileName.replace(":", "_");
        return encodedFileName;
    }

    private static String getVersionDirSuffix(int version) {
        // e.g. version 3 gives /v3/ with the platform separator on both sides.
        return File.separatorChar + "v" + version + File.separatorChar;
    }

    private static String getUriPath(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path != null) {
                return path;
            }
        }
        return "";
    }

    public static String toFileUri(String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        return Uri.fromFile(new File(file)).toString();
    }

    // convert from uri to a physical file.
    public static File resolveFileFromUri(Uri uri) {
        String fileName = null;
        Context context = DomainBaseComponent.Companion.getAppContext();
        if ("file".equals(uri.getScheme())) {
            fileName = uri.getEncodedPath();
            if (context != null && fileName != null) {
                fileName = Uri.decode(fileName);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                // we assume that the image data are in the MediaStore images table.
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(),
                        new String[]{fileName},
                        null
                );
                int index = 0;
                int dataIdx = 0;
                if (cur != null) {
                    // Each row overwrites fileName, so the last matching row wins; with no rows
                    // the decoded path is kept.
                    for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        fileName = cur.getString(dataIdx);
                    }
                    cur.close();
                }
                if (index != 0) {
                    Uri.parse("content://media/external/images/media/" + index);
                }
            }
            if (fileName != null) {
                return new File(fileName);
            }
        } else {
            if (context != null && "content".equals(uri.getScheme())) {
                String[] arrayProjection = {MediaStore.Images.Media.DATA};
                Cursor cur = context.getContentResolver().query(uri, arrayProjection, null, null, null);
                // A null cursor from the resolver gives null at once.
                if (cur == null) {
                    return null;
                }
                String filePath = null;
                try {
                    if (cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        filePath = cur.getString(columnIndex);
                    }
                } finally {
                    cur.close();
                }
                return filePath == null ? null : new File(filePath);
            }
        }

        return null;
    }
}
