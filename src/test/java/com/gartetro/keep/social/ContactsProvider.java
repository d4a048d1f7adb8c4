package com.gartetro.keep.social;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's address book for the start and the tests (Robolectric has none), kept in memory: each
 * contact is one row of ContactsContract's phone or email table (its name and number or address),
 * listed by the table it was put in.
 */
public class ContactsProvider extends ContentProvider {

    private final List<Uri> tables = new ArrayList<>();
    private final List<ContentValues> contacts = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(projection);
        for (int i = 0; i < contacts.size(); i++) {
            if (!tables.get(i).equals(uri)) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = ContactsContract.Data.CONTACT_ID.equals(projection[c]) ? i + 1 : contacts.get(i).get(projection[c]);
            }
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        tables.add(uri);
        contacts.add(values);
        return ContentUris.withAppendedId(uri, contacts.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
