/*
 * Drives an in-app update. handleUpdateInfo stores the update fields in static state and, when a
 * type is present, opens UpdateDialog on the main thread. showUpdateDialog names the local file
 * from the URL and treats it as downloaded when its length matches a saved length.
 * verifyAndInstall checks the file's MD5 on a worker thread, then starts the installer or shows an
 * error toast; it reads fileMd5, so handleUpdateInfo must run first.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

public final class UpdateUtils {

    public static String message;
    public static String fileMd5;
    public static String pver;
    public static String type;
    public static String url;
    public static Intent createInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the install start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = LSUpdateProvider.getUriForFile(context, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }



    private static String fileNameFromUrl(Context context, String downloadUrl) {
        String fileName;
        // the literal "url" is never empty, so this branch always runs
        if (!TextUtils.isEmpty("url")) {
            // Keeps the text after the last slash: "a/b/game" gives "game.apk", "a/b/game.apk"
            // stays as it is, and "a/b/" gives an empty name, which falls back to refer plus
            // ".apk".
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(fileName)) {
                if (!fileName.contains(".apk")) {
                    fileName = fileName + ".apk";
                }
            } else {
                fileName = SdkState.getRefer(context) + ".apk";
            }
            StringBuilder sb = new StringBuilder("下载的文件名：");
            sb.append(fileName);
            System.out.println(sb.toString());
        } else {
            fileName = null;
        }
        return fileName;
    }

    private static void showUpdateDialog(Context context, boolean force, String msg, String downloadUrl) {
        String fileName = fileNameFromUrl(context, downloadUrl);
        File file = new File(LSUpdateProvider.getDownloadDir(context), fileName);
        // Counts as downloaded only if the file exists and its length equals the length saved
        // under its file name; getSavedLength returns 0 when nothing was saved.
        boolean downloaded = file.exists() && getSavedLength(context, fileName) == file.length();
        new UpdateDialog(context, force, msg, downloadUrl, downloaded, file).show();
    }


    public static void saveLength(Context context, String key, long length) {
        // apply() writes to the private "update_pref" preferences asynchronously.
        context.getSharedPreferences("update_pref", Context.MODE_PRIVATE).edit().putLong(key, length).apply();
    }
    private static long getSavedLength(Context context, String key) {
        return context.getSharedPreferences("update_pref", Context.MODE_PRIVATE).getLong(key, 0);
    }
    public static String computeMd5(File file) {
        String md5 = null;
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream fileInputStream = new FileInputStream(file);
                while (true) {
                    int read = fileInputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    digest.update(buffer, 0, read);
                }
                fileInputStream.close();
                BigInteger bigInteger = new BigInteger(1, digest.digest());
                // toString(16) drops leading zeros, so padding restores 32 hex digits: a digest
                // starting with byte 0x0f gives 31 digits and gains one "0". The output is
                // lowercase.
                StringBuilder stringBuilder = new StringBuilder(bigInteger.toString(16));
                while (stringBuilder.length() < 32) {
                    stringBuilder.insert(0, "0");
                }
                md5 = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // null when the path is not a regular file or reading fails.
        return md5;
    }

    public static void startInstall(Context context, File file) {
        context.startActivity(createInstallIntent(context, file));
    }

    public static void handleUpdateInfo(final Context context, JSONObject json) {
        message = json.optString("msg");
        fileMd5 = json.optString("file_md5");
        url = json.optString("url");
        // optString returns "" for a missing key, so these fields are never null after this call
        // and an absent type skips the dialog.
        type = json.optString("type", "");
        if (!type.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    // The static fields are read when the post runs, so a second handleUpdateInfo
                    // before then changes what is shown; a type of "1" passes true as force.
                    showUpdateDialog(context, "1".equals(type), message, url);
                }
            });
        }
        pver = json.optString("pver");
    }
    public static void verifyAndInstall(final Context context, final File file, UpdateCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message){
                super.handleMessage(message);
                if (message.what == 0) {
                    Toast.makeText(context, message.obj.toString(), Toast.LENGTH_LONG).show();
                } else {
                    startInstall(context, file);
                }
                if (callback != null) {
                    // success is true only when what is 1, which means the install was started.
                    callback.onResult(message.what != 0);
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public final void run() {
                Message msg = Message.obtain();
                if (file != null) {
                    // A case-sensitive compare against the lowercase hex; a null digest also fails
                    // the check, so an unreadable file is deleted too.
                    if (!fileMd5.equals(computeMd5(file))) {
                        msg.what = 0;
                        msg.obj = "下载的文件异常，请尝试重启App后重新下载";
                        file.delete();
                    } else {
                        msg.what = 1;
                    }
                } else {
                    msg.what = 0;
                    msg.obj = "\"安装失败：安装文件为空，请尝试重新下载\"";
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    public interface UpdateCallback {
        void onResult(boolean success);
    }
}
