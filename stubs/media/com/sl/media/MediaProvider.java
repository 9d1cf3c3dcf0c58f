package com.sl.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media scanner (the content provider of authority "media"), which the
 * host, Robolectric, doesn't have. Android asks it, through call("scan_file", path), for a content
 * Uri in place of the file:// output that an app below SDK 30 gives the camera. It answers
 * content://media/external/images/media/<n>, n counting the files it has scanned. Nothing else
 * of the provider is served.
 */
public class MediaProvider extends ContentProvider {
	private final Map<String, Uri> scanned = new HashMap<String, Uri>();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		Uri uri = scanned.get(arg);
		if (uri == null) {
			uri = Uri.parse("content://media/external/images/media/" + (scanned.size() + 1));
			scanned.put(arg, uri);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, uri);
		return out;
	}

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
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
