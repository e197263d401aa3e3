package com.norribex.ir.file.image.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Opens a report or a video in the viewer the system offers for its type. The file goes out as a
 * content Uri of the app's FileProvider, since the target SDK forbids file Uris.
 */
public class OpenFileIntent {

	public static Intent getPdfFileIntent(String path, Context context) {
		return startViewer(path, "application/pdf", context);
	}

	public static Intent getVideoFileIntent(String path, Context context) {
		return startViewer(path, "video/mp4", context);
	}

	private static Intent startViewer(String path, String type, Context context) {
		// The authority must match the manifest's FileProvider and the path must lie under its
		// configured paths, or getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
				new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		// The grant lets the viewer read the content Uri, and NEW_TASK allows starting from a
		// non-Activity context.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Throws ActivityNotFoundException when no app handles the type.
		context.startActivity(intent);
		return intent;
	}
}
