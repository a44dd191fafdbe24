/*
 * Resolves an album name to a subfolder of the shared public Pictures directory.
 */
package com.dalsafen.magicspider;

import android.os.Environment;

import java.io.File;

/**
 * Albums under the shared pictures directory.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		// The two-argument File constructor adds the separator; no directory is created here.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
