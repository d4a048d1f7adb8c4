/*
 * Static helpers for the app's file work: reading and writing text and serialized objects, copying
 * files and assets, deleting, unzipping, measuring directories, checking MD5 hashes, locating
 * cache directories and turning content URIs into paths. Relative names are joined onto
 * FileDirs.rootDir, and the delete helpers route through deleteFile, which refuses to remove the
 * rootDir, downloadDir and trainMusicDir directories. Most methods catch their own exceptions and
 * report failure as false or null rather than throwing. The class keeps no state of its own;
 * saveObjectAsync starts a new thread on each call.
 */
package com.gartetro.keep.domain.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.gartetro.keep.common.utils.CloseUtils;
import com.gartetro.keep.common.utils.crypto.Md5Util;
import com.gartetro.keep.logger.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件相关工具类
 */
public class FileUtils {

    /**
     * 读取asset下的文本文件成为一个字符串
     */
    public static String readAssetAsString(Context context, String file) {
        // Reads the whole asset into memory in 1 KB chunks and decodes it with the platform
        // default charset; body stays null if the asset cannot be opened or read.
        AssetManager assetManager = context.getAssets();
        String body = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(file);
            byte data[] = new byte[1024];
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int read = 0;
            while ((read = inputStream.read(data)) != -1) {
                bao.write(data, 0, read);
            }
            // The explicit close here is repeated in finally, which still covers the case where a
            // read throws before this line.
            inputStream.close();
            bao.close();
            body = new String(bao.toByteArray());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return body;
    }

    /**
     * 异步保存文件对象
     */
    public static boolean saveObjectAsync(final String key, final Serializable data) {
        // A one-element array gives the worker thread a mutable slot it can write through, since a
        // captured local boolean would have to be final.
        final boolean result[] = { false };
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                FileUtils.writeObjectToFile(key, data, result);
            }
        });
        // The write runs on the new thread, and result[0] is read right after start().
        thread.start();
        return result[0];
    }

    /**
     * 对象，写入文件方法
     * 
     * @param file_key 文件名
     * @param data 要写入的对象
     */
    private static void writeObjectToFile(String file_key, Serializable data, boolean result[]) {
        ObjectOutputStream out = null;
        try {
            // The key is joined directly onto rootDir, so it is a path relative to that directory;
            // an existing file is truncated and replaced.
            out = new ObjectOutputStream(new FileOutputStream(FileDirs.rootDir + file_key));
            out.writeObject(data);
            // Set only after writeObject returns, so any serialization or I/O failure leaves the
            // flag false.
            result[0] = true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 对象，读取文件方法
     * 
     * @param file_key 文件名
     * @return 对象数据
     */
    public static Serializable readObjectFromFile(String file_key) {
        // Returns null for a missing file, an unreadable stream or a class that can no longer be
        // deserialized, because every Throwable is caught.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(FileDirs.rootDir + file_key));
            return (Serializable) in.readObject();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 根据相对路径（相对于FileDirs.rootDir）删除文件
     */
    public static void deleteFileByPath(String path) {
        // Goes through deleteFile, so it deletes single files or empty directories and never the
        // protected FileDirs roots.
        deleteFile(new File(FileDirs.rootDir + path));
    }

    /**
     * 拷贝文件
     * 
     * @param sourcePath 源文件路径
     * @param targetPath 目标文件路径
     * @return true表示拷贝成功，false表示拷贝失败
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        // Copying a file onto itself returns success without opening streams, because opening the
        // FileOutputStream would truncate the source before it is read.
        if (TextUtils.equals(sourcePath, targetPath)) {
            return true;
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        boolean result = false;
        try {
            File targetFile = new File(targetPath);
            // A bare file name has no parent, so getParentFile returns null here; the resulting
            // NullPointerException is caught below and the copy reports false.
            if (!targetFile.getParentFile().exists()) {
                // 如果上级目录不存在，创建上级目录
                if (!targetFile.getParentFile().mkdirs()) {
                    return false;
                }
            }
            fis = new FileInputStream(sourcePath);
            // An existing target is overwritten from the start, not appended to.
            fos = new FileOutputStream(targetPath);
            byte buffer[] = new byte[1024];
            int len = 0;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Only the three FileDirs roots are shielded, compared by absolute path, so a path such as
     * rootDir with a trailing slash still matches rootDir itself.
     */
    public static boolean deleteFile(File file) {
        if (file != null
                && (file.getAbsolutePath().equals(new File(FileDirs.rootDir).getAbsolutePath())
                        || file.getAbsolutePath().equals(new File(FileDirs.downloadDir).getAbsolutePath())
                        || file.getAbsolutePath().equals(new File(FileDirs.trainMusicDir).getAbsolutePath()))) {
            return false;
        }
        if (file != null && file.exists()) {
            // File.delete removes only files and empty directories, so a non-empty directory
            // yields false.
            return file.delete();
        }
        return false;
    }

    /**
     * A null or empty path and any runtime exception during deletion, such as a SecurityException,
     * all come back as false.
     */
    public static boolean deleteFileSafely(String pathName) {
        if (!TextUtils.isEmpty(pathName)) {
            try {
                return deleteFile(new File(pathName));
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean writeText(String text, String filePath) {
        PrintWriter out = null;
        try {
            // Creates or truncates the file; exceptions come mainly from opening it, for example a
            // missing parent directory or no permission.
            out = new PrintWriter(filePath);
            out.print(text);
            out.close();
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeQuietly(out);
        }
        return true;
    }

    /**
     * 删除目录(包括：目录里的所有文件)
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (null != children) {
                for (String aChildren : children) {
                    boolean success = deleteRecursively(new File(fileOrDirectory, aChildren));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * 删除文件夹全部文件
     */
    public static void clearDirectory(File fileOrDirectory) {
        // Deletes every regular file in the tree but leaves the directories themselves, including
        // empty subdirectories, in place.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File files[] = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                clearDirectory(files[i]);
            }
        }
    }

    /**
     * 解压缩功能. 将zipfile文件解压到folder目录下.
     */
    @SuppressWarnings("unchecked")
    public static boolean unzipFile(String folder, String zipfile) {
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(zipfile);
            // The cast is needed because ZipFile.entries() is declared with a wildcard type.
            Enumeration<ZipEntry> zList = (Enumeration<ZipEntry>) zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[1024];
            // The target folder is created before any entry is written; an entry path is joined to
            // folder as a plain string, so folder needs a trailing separator for files to land
            // inside it.
            ensureDirectory(folder);
            while (zList.hasMoreElements()) {
                ze = zList.nextElement();
                // Directory entries are skipped because parent directories are created on demand
                // for each file below.
                if (ze.isDirectory()) {
                    continue;
                }
                String entryName = ze.getName();
                // 去掉chaos文件夹名称
                if (entryName.startsWith("chaos/")) {
                    // Strips the six characters of the leading "chaos/" so that entry's contents
                    // go straight into folder, for example "chaos/img/a.png" becomes "img/a.png".
                    entryName = entryName.substring(6);
                }
                File f = new File(folder + entryName);
                // Any entry that resolves outside folder aborts the whole extraction with false;
                // files already extracted before that entry stay on disk.
                if (!isInsideDirectory(folder, entryName)) {
                    throw new IOException("Zip entry outside target folder: " + ze.getName());
                }

                File parent = f.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = zfile.getInputStream(ze);
                    os = new FileOutputStream(f);
                    int readLen = 0;
                    while ((readLen = is.read(buf)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                    // The explicit closes surface write errors to the outer catch; the quiet
                    // closes in finally only release streams after an exception.
                    os.flush();
                    os.close();
                    is.close();
                } finally {
                    CloseUtils.closeQuietly(os);
                    CloseUtils.closeQuietly(is);
                }
            }
            return true;
        } catch (Throwable e) {
            AppLogger.error("FileUtils", "Unzip failed: " + e.toString());
        } finally {
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private static boolean isInsideDirectory(String folder, String entryName) throws IOException {
        // Canonical paths resolve "..", symbolic links and redundant separators, so "../x" against
        // "/a/b" becomes "/a/x" and fails the prefix test.
        File base = new File(folder).getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = new File(base, entryName).getCanonicalPath();
        // Appending the separator stops a sibling such as "/a/bc" from passing as inside "/a/b".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Sums file lengths over the whole tree; a directory that cannot be listed contributes 0.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        File files[] = dir.listFiles();
        if (files == null)
            return 0L;
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirectorySize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    /**
     * Counts only non-directory entries: each subdirectory is first counted in files.length and
     * then subtracted, so a folder with two files and one subfolder holding three files gives 3 +
     * 3 - 1 = 5.
     */
    public static int countFiles(File directory) {
        File[] files = directory.listFiles();
        int count = 0;

        if (null != files) {
            count += files.length;
            for (File file : files) {
                if (file.isDirectory()) {
                    count += countFiles(file);
                    count -= 1;
                }
            }
        }

        return count;
    }

    /**
     * 校验文件的hash，判断是否合法
     * 
     * @param dir 文件位置
     * @param hash 文件的hash值
     * @return 是否合法
     */
    public static boolean checkFileHash(String dir, String hash) {
        // Logged at error level on every call, including the file path and the expected hash.
        Log.e("hashCheck", "start check:" + dir + ":" + hash);
        File f = new File(dir);
        if (!f.exists()) {
            return false;
        }
        // An empty expected hash skips verification, so any existing file passes.
        if (TextUtils.isEmpty(hash)) {
            return true;
        }
        // An empty computed MD5 is treated as a failed check; matching ignores case, so upper- and
        // lower-case hex digests compare equal.
        String hashcode = Md5Util.getFileMd5(f);
        if (TextUtils.isEmpty(hashcode)) {
            return false;
        } else {
            if (hashcode.equalsIgnoreCase(hash)) {
                Log.e("hashCheck", "check success!");
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 写文本文件
     */
    public static boolean writeStringToFile(String filename, String content) {
        PrintWriter writer = null;
        try {
            // Creates or truncates the file; the writer is closed in finally even when this method
            // returns true.
            writer = new PrintWriter(filename);
            writer.print(content);
            writer.flush();
            return true;
        } catch (Exception e) {
            Log.e("FileUtils", "writeStringToFile", e);
        } finally {
            CloseUtils.closeQuietly(writer);
        }
        return false;
    }

    public static String readTextFile(String pathName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        boolean ok = false;
        try {
            reader = new BufferedReader(new FileReader(new File(pathName)));
            String line = null;
            // readLine drops line terminators and the lines are appended with nothing between
            // them, so "a\nb" is returned as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            ok = true;
        } catch (Exception e) {
            Log.w("FileUtils", "readStringFromFile", e);
        } finally {
            CloseUtils.closeQuietly(reader);
        }
        // Distinguishes an empty file, which yields "", from any read failure, which yields null.
        return ok ? sb.toString() : null;
    }

    /**
     * 删除文件夹或者文件
     */
    public static void deleteFileOrDir(String fileOrDirectory) {
        File file = new File(fileOrDirectory);
        // A protected FileDirs root is never listed, so its contents survive; deleteFile then
        // refuses the root itself, making a call on such a root a no-op.
        File[] children = file.isDirectory() && !isProtectedDir(file) ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFileOrDir(child.getPath());
            }
        }
        // Children are removed first so the directory is empty when deleteFile reaches it.
        deleteFile(file);
    }

    private static boolean isProtectedDir(File file) {
        String path = file.getAbsolutePath();
        return path.equals(new File(FileDirs.rootDir).getAbsolutePath())
                || path.equals(new File(FileDirs.downloadDir).getAbsolutePath())
                || path.equals(new File(FileDirs.trainMusicDir).getAbsolutePath());
    }

    /**
     * 保存错误日志
     */
    public static void saveCrashLog(Context context, Throwable e, String file_name) {
        if (e == null) {
            return;
        }
        PrintStream print_stream = null;
        try {
            String external_cache_dir = null;
            // Without an external cache directory the log goes to the external storage root;
            // file_name is joined as a plain string, so it needs a leading separator to fall
            // inside that directory.
            if (context.getExternalCacheDir() == null) {
                external_cache_dir = Environment.getExternalStorageDirectory().getPath();
            } else {
                external_cache_dir = context.getExternalCacheDir().getPath();
            }
            PrintStream ps = new PrintStream(external_cache_dir + file_name);
            print_stream = ps;
            e.printStackTrace(ps);

        } catch (Throwable e2) {
            e2.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(print_stream);
        }
    }

    public static File getVideoCacheDir(Context context) {
        // Only builds the "video-cache" path under the cache directory; the directory is not
        // created here.
        return getCacheFile(context, "video-cache");
    }

    private static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        String externalStorageState;
        try {
            // A NullPointerException from the storage-state lookup is treated as storage not being
            // mounted.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        // The external cache is used only when requested and external storage is mounted; each
        // later step falls back when the previous one produced null.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            appCacheDir = getExternalCacheDir(context);
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            // Last resort is the conventional internal cache path for this package, built by hand.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w("FileUtisl", "Can't define system cache directory! '" + cacheDirPath + "%s' will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    private static File getExternalCacheDir(Context context) {
        // Builds Android/data/<package>/cache under the external storage root and creates it if
        // missing, returning null when creation fails so the caller falls back to internal cache.
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w("FileUtils", "Unable to create external cache directory");
                return null;
            }
        }
        return appCacheDir;
    }

    private static File getCacheFile(Context context, String cacheDir) {
        File individualCacheDir = getCacheDirectory(context, true);
        return new File(individualCacheDir, cacheDir);
    }

    /**
     * Creation failure is ignored, and a regular file already at this path is left untouched.
     */
    public static void ensureDirectory(String folderPath) {
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 将一个assets文件或文件夹拷贝到sd卡
     */
    public static boolean copyAssetsDir(String assetPath, String desPath, Context context) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(desPath)) {
            return false;
        }
        ensureDirectory(desPath);
        AssetManager am = context.getAssets();
        try {
            // AssetManager.list returns the children of a directory and an empty array for a file,
            // so a non-empty result marks assetPath as a directory; an empty assetPath lists the
            // asset root.
            String[] content = am.list(assetPath);
            if (content.length > 0) {
                // 目录
                for (String path : content) {
                    String fileName = path;
                    if (!TextUtils.isEmpty(assetPath)) {
                        fileName = path;
                        // Children of a named directory are opened by their full asset path, while
                        // fileName keeps only the last segment for naming the copy.
                        path = assetPath + "/" + path;
                    }
                    // 如果是目录
                    String[] names = am.list(path);
                    if (!TextUtils.isEmpty(path) && names.length > 0) {
                        // Recursion reuses the same desPath, so nested folders are flattened:
                        // copying "a" to "/d" puts "a/b/c.txt" at "/d/c.txt".
                        copyAssetsDir(path, desPath, context);
                    } else {
                        // 如果是文件
                        InputStream fis = am.open(path);
                        copyStreamToFile(desPath + "/" + fileName, fis);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(assetPath)) {
                    String names[] = assetPath.split("/");
                    // 如果是文件
                    InputStream fis = am.open(assetPath);
                    if (names.length > 0) {
                        // A single asset file is saved under its last path segment, so
                        // "fonts/x.ttf" copied to "/d" becomes "/d/x.ttf".
                        copyStreamToFile(desPath + "/" + names[names.length - 1], fis);
                    } else {
                        copyStreamToFile(desPath + "/" + assetPath, fis);
                    }
                }
            }
            // Reached only when every copy succeeded; copyStreamToFile failures surface as
            // RuntimeException and are caught below as false.
            isSuccess = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 将一个输入流拷贝到目标文件，目标文件已存在时不做处理
     */
    private static void copyStreamToFile(String desPath, InputStream fis) {
        // Takes ownership of fis and closes it on every path, including the early return when the
        // destination already exists, which leaves existing files unchanged.
        File desFile = new File(desPath);
        if (desFile.exists()) {
            CloseUtils.closeQuietly(fis);
            return;
        }
        FileOutputStream fos = null;
        try {
            desFile.createNewFile();
            fos = new FileOutputStream(desFile);
            byte[] bytes = new byte[1024];
            int readcount = 0;
            while ((readcount = fis.read(bytes)) > 0) {
                fos.write(bytes, 0, readcount);
            }
            fos.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            CloseUtils.closeQuietly(fos);
            // A partial file is deleted before rethrowing, so a failed copy is not mistaken for a
            // finished one on the next run, where the existence check would skip it.
            desFile.delete();
            throw new RuntimeException(e);
        } finally {
            CloseUtils.closeQuietly(fos);
            CloseUtils.closeQuietly(fis);
        }
    }

    /**
     * 通过文件的资源路径获取文件在本地存储中的路径
     * 
     * @param uri        文件在外部存储的位置
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            // A null scheme throws NullPointerException here, which is caught and turned into a
            // null path.
            if (uri.getScheme().equals("file")) {
                path = uri.getPath();
            } else {
                // Any scheme other than "file" is resolved through the content resolver.
                path = queryFileName(context, uri);
            }
        } catch (NullPointerException e) {
            path = null;
        }
        return path;
    }

    private static String queryFileName(Context context, Uri fileUri) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(fileUri, null, null, null, null);
        String filePath = null;
        // Only the first row is read; the result is null when the query returns no cursor, no rows
        // or no MediaStore DATA column.
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (index != -1) {
                filePath = cursor.getString(index);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return filePath;
    }

}
