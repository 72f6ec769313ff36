/*
 * Builds the local file path for a downloaded APK and keeps a weak reference to the Context that
 * created the task. The file name comes from the last URL segment, gains ".apk" if it lacks it,
 * and falls back to a timestamp name when that segment is empty. It is placed in an LSDownload
 * folder under the first external files directory.
 */
package com.jh.ads;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

final class DownloadTask {
	/**
	 * The reference is weak, so the task does not keep a Context alive, and getContext returns
	 * null once it has been collected.
	 */
	private final WeakReference<Context> contextRef;
	FileDownloader downloader;
	String fileName;
	String taskTitle;
	DownloadNotifier notifier;
	DownloadTask(Context context) {
		this.contextRef = new WeakReference<>(context);
	}

	@Nullable
	private static String getDownloadDir(Context context) {
        File[] dirs = getExternalDirs(context);
		if (dirs.length > 0) {
			return dirs[0] + File.separator + "LSDownload";
		}
		return null;
	}

	public static String buildApkPath(Context context, String url, String name, String version) {
        // split drops trailing empty pieces, so "a/b/game" and "a/b/game/" both give "game". With
        // name "demo" and version "2", this becomes ".../LSDownload/demo_v2_game.apk".
        String apkName = url.split("/")[(url.split("/").length - 1)];
        if (!TextUtils.isEmpty(apkName)) {
			if (!apkName.endsWith(".apk")) {
				apkName = apkName + ".apk";
			}
		} else {
			apkName = System.currentTimeMillis() + ".apk";
		}
		return getDownloadDir(context) + File.separator + name + "_v" + version + '_' + apkName;
	}

	private static File[] getExternalDirs(@NonNull Context context) {
		// Before KitKat only the primary directory is available; getExternalFilesDirs returns one
		// entry per storage volume, primary first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return new File[]{context.getExternalFilesDir(null)};
		}
		return context.getExternalFilesDirs(null);
	}

	@Nullable
	final Context getContext() {
		return this.contextRef.get();
	}
}
