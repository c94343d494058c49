/*
 * Serves files from the app's bundled assets through content URIs, so a caller such as a video
 * player can open an asset by URI. Only file opening does anything; the query, type, insert,
 * delete and update calls return null or zero.
 */
package com.garvavex.sprat.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetVideoProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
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
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getSchemeSpecificPart();
		if (path.length() < 2) {
			throw new FileNotFoundException("invalid uri "+uri);
		}
		path = path.substring(path.indexOf('/', 2)+1);
		try {
			return getContext().getAssets().openFd(path);
		} catch (IOException e) {
			e.printStackTrace();
			// The override may only throw FileNotFoundException, so asset read errors are rethrown
			// as that type.
			throw new FileNotFoundException("cannot find asset "+path);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
