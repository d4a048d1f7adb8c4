/*
 * Provides an in-memory calendar content provider. Queries on calendar paths answer with one
 * calendar whose id is 1. Inserts on any URI are kept in the events list that tests read. Deletes,
 * updates and type lookups do nothing.
 */
package com.gartetro.keep.plan;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's calendar provider for the tests (Robolectric has none), kept in memory: one calendar,
 * and the events written into it.
 */
public class CalendarProvider extends ContentProvider {

    final List<ContentValues> events = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only paths starting with /calendars get a cursor; any other query, such as one for
        // events, gets null.
        if (!uri.getPath().startsWith("/calendars")) return null;
        MatrixCursor calendars = new MatrixCursor(new String[] {CalendarContract.Calendars._ID});
        calendars.addRow(new Object[] {1L});
        return calendars;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        events.add(values);
        // The new row's id is the list's size after the add, so the first event gets id 1 and the
        // second gets 2.
        return ContentUris.withAppendedId(uri, events.size());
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
