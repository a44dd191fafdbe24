package com.dalsafen.magicspider.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Finds the file behind a Uri that a picker hands back.
 */
public class FileUtils {

	private static final String COLUMN_DATA = "_data";

	/**
	 * The file's path for a file: Uri, the MediaStore "_data" column of the row
	 * that a content: Uri names, or null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) return null;
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme())) return null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { COLUMN_DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(COLUMN_DATA);
				if (index >= 0) return cursor.getString(index);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}
}
