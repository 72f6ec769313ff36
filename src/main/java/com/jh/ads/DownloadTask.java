package com.jh.ads;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The context is held weakly so a running download does not keep an activity alive. getContext may
 * return null.
 */
final class DownloadTask {
	private final WeakReference<Context> contextRef;
	FileDownloader downloader;
	String fileName;
	String taskTitle;
	DownloadProgressDialog notifier;
	DownloadTask(Context paramContext) {
		this.contextRef = new WeakReference<>(paramContext);
	}

	@Nullable
	private static String getDownloadDir(Context paramContext) {
        // Only the first external files directory is used.
        File[] arrayOfFile = getExternalDirs(paramContext);
		if (arrayOfFile.length > 0) {
			return arrayOfFile[0] + File.separator + "LSDownload";
		}
		return null;
	}

	/**
	 * The last URL segment is forced to end in .apk and prefixed with the name and version. For
	 * example, ".../game", "foo" and "1.2" give <dir>/LSDownload/foo_v1.2_game.apk.
	 */
	public static String buildApkPath(Context paramContext, String paramString, String paramString1, String paramString2) {
        String str = paramString.split("/")[(paramString.split("/").length - 1)];
        if (!TextUtils.isEmpty(str)) {
			if (!str.endsWith(".apk")) {
				str = str + ".apk";
			}
		} else {
			// An empty last segment, as from an empty URL, falls back to the current time in
			// milliseconds.
			str = System.currentTimeMillis() + ".apk";
		}
		return getDownloadDir(paramContext) + File.separator + paramString1 + "_v" + paramString2 + '_' + str;
	}

	private static File[] getExternalDirs(@NonNull Context paramContext) {
		// Before API 19 only the single-directory call is available.
		if (Build.VERSION.SDK_INT < 19) {
			return new File[]{paramContext.getExternalFilesDir(null)};
		}
		return paramContext.getExternalFilesDirs(null);
	}

	@Nullable
	final Context getContext() {
		return (Context) this.contextRef.get();
	}
}
