/*
 * Installs a process-wide uncaught-exception handler that records crash details and uploads saved
 * report files. install replaces the default handler, keeping the earlier one to chain to, and at
 * once uploads any .properties files already in the app's files directory. On each crash, the
 * handler fills errorParams, passes them to ErrorReportWriter, uploads again and then hands the
 * throwable to the earlier handler. Uploading turns every report file into one JSON object, sends
 * the array through the caller's LogUploader and deletes the files in the callback once a send
 * succeeds. The static sendPending flag is shared by all uploads, so deletion happens at most once
 * per process.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context                                 appContext;
    private LogUploader                             uploader;
    private Properties                              errorParams;
    private Thread.UncaughtExceptionHandler         defaultHandler;
    /**
     * Starts true in the static block and is cleared by the first successful upload callback;
     * nothing sets it back, so later successful uploads in the same process leave their files in
     * place.
     */
    private static boolean                          sendPending;

    private CrashHandler(Context context, LogUploader uploader) {
        this.errorParams = new Properties();
        // Read before install calls setDefaultUncaughtExceptionHandler, so this holds the handler
        // that was active earlier, or null, and uncaughtException can chain to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.appContext = context.getApplicationContext();
        this.uploader = uploader;
    }

    static {
        sendPending = true;
    }

    public static void install(Context context, LogUploader uploader) {
        Thread.UncaughtExceptionHandler handler = new CrashHandler(context, uploader);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        uploadLogFiles(context, uploader);
    }

    private static void uploadLogFiles(final Context ctx, LogUploader uploader) {
        // A TreeSet sorts the names and drops duplicates; the callback below reuses this same set,
        // so deletion covers every listed name, including files whose read failed.
        final TreeSet<String> names = new TreeSet<String>();
        String[] files = listLogFiles(ctx);
        // File.list returns null when the directory cannot be listed and an empty array when no
        // file matches; both cases skip the upload entirely.
        if (files != null && files.length > 0) {
            names.addAll(Arrays.asList(files));
            JSONArray array = new JSONArray();
            try {
                for (String file : names) {
                    JSONObject object = new JSONObject();
                    File logFile = new File(ctx.getFilesDir(), file);
                    try {
                        Properties properties = new Properties();
                        FileInputStream fis = new FileInputStream(logFile.getAbsolutePath());
                        properties.load(fis);
                        fis.close();
                        // Each key/value pair becomes a string field, e.g. a file with the lines
                        // type=2 and url= becomes {"type":"2","url":""}.
                        Enumeration<?> enumeration = properties.propertyNames();
                        while (enumeration.hasMoreElements()) {
                            String key = (String) enumeration.nextElement();
                            object.put(key, properties.getProperty(key));
                        }
                        array.put(object);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                uploader.upload(array.toString(), new UploadCallback() {
                    @Override
                    public final void onResult(boolean sentSuccessfully) {
                        // Report files are deleted only after the first successful upload.
                        if (sentSuccessfully && CrashHandler.sendPending) {
                            CrashHandler.sendPending = false;
                            for (String file : names) {
                                File logFile = new File(ctx.getFilesDir(), file);
                                if (logFile.exists()) {
                                    logFile.delete();
                                }
                            }
                        }
                    }
                });
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    private static String[] listLogFiles(Context context) {
        return context.getFilesDir().list(new FilenameFilter() {
            @Override
            public final boolean accept(File dir, String name) {
                return name.endsWith(".properties");
            }
        });
    }

    /**
     * Overwrites the same three keys on every call, so errorParams only ever holds the latest
     * crash.
     */
    private void putErrorInfo(Throwable throwable) {
        this.errorParams.put("error", Log.getStackTraceString(throwable));
        this.errorParams.put("url", "");
        this.errorParams.put("type", "2");
    }

    private boolean handleException(Throwable throwable) {
        boolean handled = false;
        if (throwable != null) {
            throwable.printStackTrace();
            putErrorInfo(throwable);
            ErrorReportWriter.saveReport(this.appContext, this.errorParams);
            // Runs after saveReport, so the upload sees the files directory as saveReport leaves
            // it.
            uploadLogFiles(this.appContext, this.uploader);
            throwable.getMessage();
            handled = true;
        }
        return handled;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Log.d("sss", "发生异常日志");
        handleException(throwable);
        // Chaining lets the earlier handler still run after the report is handled; with none, the
        // method just returns.
        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, throwable);
        }
    }

    public interface UploadCallback {
        void onResult(boolean sentSuccessfully);
    }

    /**
     * Supplied by the caller; it receives the JSON array text and must report success or failure
     * through the callback, because a success there is what triggers file deletion.
     */
    public interface LogUploader {
        void upload(String json, UploadCallback uploadCallback);
    }
}
