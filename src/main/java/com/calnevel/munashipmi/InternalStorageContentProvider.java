/*
 * Serves one fixed file, photo_contest.jpg in the app's files dir, for any URI under CONTENT_URI,
 * so another app can write a photo into app storage. Query, insert, delete and update change
 * nothing and return null or 0.
 */
package com.calnevel.munashipmi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write the photo into the app's files dir when there is no external storage.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.calnevel.munashipmi.internalstorage/");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri is ignored: every URI opens this same file, so each new photo overwrites the
		// previous one.
		File file = new File(getContext().getFilesDir(), "photo_contest.jpg");
		// Always opened read-write and created if absent, whatever mode the caller asks for.
		return ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Always JPEG, because the only file served is photo_contest.jpg.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
