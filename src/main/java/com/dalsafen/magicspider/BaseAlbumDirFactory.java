/*
 * Resolves an album name to a folder in the dcim directory on external storage.
 */
package com.dalsafen.magicspider;

import android.os.Environment;

import java.io.File;

/**
 * Albums under the external storage's dcim folder.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		// Plain concatenation: "Trips" gives the storage root plus "/dcim/Trips"; nothing is
		// created on disk.
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
	}
}
