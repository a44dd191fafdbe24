/*
 * Declares an abstract hook that returns a storage directory for a named album.
 */
package com.dalsafen.magicspider;

import java.io.File;

abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
