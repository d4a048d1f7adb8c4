/*
 * Stand-in for the device's media store provider (Android's MediaProvider, the "media" authority),
 * which Robolectric does not run: lists the pictures (jpg, jpeg, png, webp) lying in the shared
 * storage's DCIM and Pictures folders, newest first, with the image columns the app asks for.
 */
package com.gartetro.stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, its arguments and sortOrder are ignored in this stub, unlike Android's media
        // provider, which filters and sorts by them; here rows always come newest first by file
        // time.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        List<File> pictures = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), pictures);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), pictures);
        pictures.sort(Comparator.comparingLong(File::lastModified).reversed());
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id = 0; id < pictures.size(); id++) {
            File picture = pictures.get(id);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.Images.Media._ID: row[i] = id + 1; break;
                    case MediaStore.Images.Media.DATA: row[i] = picture.getPath(); break;
                    case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = picture.getParentFile().getName(); break;
                    case MediaStore.Images.Media.DATE_ADDED: row[i] = picture.lastModified() / 1000; break;
                    case MediaStore.Images.Media.DISPLAY_NAME: row[i] = picture.getName(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collect(File dir, List<File> into) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, into);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)")) {
                into.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting stores nothing and returns null in this stub, whereas Android's provider adds
        // a row and returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
