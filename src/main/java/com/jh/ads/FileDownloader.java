/*
 * Downloads one URL to a local file on a background thread, resuming from the bytes already on
 * disk with an HTTP Range request, and reports start, progress, completion, error and cancellation
 * to a DownloadCallback. The worker runnable runs on a per-instance cached thread pool and does
 * not call the callback itself: it posts numbered Messages to a Handler bound to the main looper,
 * which maps each number to one callback method. start() allows one running task at a time, and
 * startWith() swaps the URL and target before cancelling the old task and starting again. The
 * downloading, cancelled and lastUpdateTime fields are shared between the calling thread, the
 * worker and the main thread.
 */
package com.jh.ads;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class FileDownloader {

    private WeakReference<Context> contextRef;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private Future<?> downloadTask;
    public String url;
    String filePath;
    public boolean downloading;
    boolean cancelled;
    boolean restart;
    DownloadCallback callback;
    @Nullable
    public String appName;
    /**
     * Time of the last progress message in milliseconds; starting at 0 makes the first written
     * chunk post progress when the length is known, since the elapsed time then exceeds
     * updateInterval.
     */
    long lastUpdateTime = 0;
    /**
     * Minimum gap in milliseconds between progress messages; the chunk that reaches the full
     * length is posted regardless.
     */
    public int updateInterval = 888;

    public FileDownloader(Context context, String url, String filePath, @Nullable String appName, DownloadCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
        this.appName = appName;
    }

    public final void start() {
        // A new task is submitted only when none exists or the previous one has finished or been
        // cancelled; otherwise the caller gets onError with a RuntimeException instead of a second
        // concurrent download.
        if (downloadTask == null || downloadTask.isDone()) {
            cancelled = false;
            restart = false;
            downloadTask = executor.submit(downloadRunnable);
            if (!downloading) {
                downloading = true;
            }
        } else {
            if (downloading) {
                downloading = false;
            }
            Message message = Message.obtain(handler);
            message.what = 2;
            message.obj = new RuntimeException("be downloading");
            handler.sendMessage(message);
        }
    }

    public final void startWith(String url, String filePath, @Nullable String appName) {
        this.url = url;
        this.filePath = filePath;
        this.appName = appName;
        cancelled = true;
        // A running download is stopped at its next read, so the new one can start at once.
        if (downloadTask != null) {
            // cancel makes isDone() return true straight away, so the start() call below submits a
            // new task rather than reporting that a download is running.
            downloadTask.cancel(true);
        }
        start();
    }

    /**
     * Runs on the main looper, so every DownloadCallback method is invoked on the main thread.
     * Message codes: 0 progress with arg1 as a percentage, 1 complete with the File, 2 error with
     * the Exception, 3 start, 4 cancel; obj on progress messages and the start bundle are not
     * passed on to the callback.
     */
    Handler handler = new Handler(Looper
            .getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (downloading) {
                downloading = false;
            }
            switch (msg.what) {
                case 0: {
                    callback.onProgress(msg.arg1);
                    break;
                }
                case 1: {
                    callback.onComplete((File) msg.obj);
                    break;
                }
                case 2: {
                    callback.onError((Exception) msg.obj);
                    break;
                }
                case 3: {
                    callback.onStart();
                    break;
                }
                case 4: {
                    callback.onCancel();
                    break;
                }
            }

            super.handleMessage(msg);
        }
    };

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public final void run() {
            // Bytes already on disk; this becomes the Range start and the base added to the
            // server's content length.
            long currentSize = 0;
            File file = new File(filePath);
            // Resume from the existing file unless a fresh download was requested
            if (!restart && file.exists()) {
                currentSize = file.length();
            }
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) new URL(FileDownloader.this.url).openConnection();
                conn.setRequestMethod("GET");
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Example: a 400-byte partial file sends Range bytes=400-, asking only for the
                // remaining bytes.
                if (currentSize > 0 && !restart) {
                    conn.setRequestProperty("Range", "bytes=" + currentSize + "-");
                }
                File dir = file.getParentFile();
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Reading the content length makes the connection send the request; a length the
                // server does not give comes back as -1.
                long contentLength;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = conn.getContentLengthLong();
                } else {
                    contentLength = conn.getContentLength();
                }
                // An empty body, or a range that starts at the end of the whole file, means the file
                // is already complete.
                if (contentLength == 0 || (conn.getResponseCode() == 416 && ("bytes */" + currentSize).equals(conn.getHeaderField("Content-Range")))) {
                    conn.disconnect();
                    Message message = Message.obtain(handler);
                    message.what = 1;
                    message.obj = file;
                    handler.sendMessage(message);
                    return;
                }
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    // The server ignored the range and sends the whole file, so it is written anew.
                    currentSize = 0;
                }
                // A 206 reply's length covers only the remaining bytes, so the size on disk is
                // added to get the whole file: 400 on disk plus 600 remaining gives 1000. A -1
                // length is left as it is.
                if (contentLength > 0) {
                    contentLength = contentLength + currentSize;
                }
                // Appends when resuming and truncates otherwise, so a 200 reply overwrites any old
                // partial data.
                fos = new FileOutputStream(file, currentSize > 0);
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode() || HttpURLConnection.HTTP_PARTIAL == conn.getResponseCode()) {
                    Message message = Message.obtain(handler);
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putLong("fileLength", contentLength);
                    bundle.putLong("currentSize", currentSize);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        // Checked before each write, so the cancelled flag or an interrupt from
                        // cancel(true) ends the loop at the next chunk; the partial file is left
                        // on disk for a later resume.
                        if (cancelled || Thread.currentThread().isInterrupted()) {
                            if (downloading) {
                                downloading = false;
                            }
                            is.close();
                            fos.close();
                            conn.disconnect();
                            handler.sendEmptyMessage(4);
                            return;
                        } else {
                            if (!downloading) {
                                downloading = true;
                            }
                            fos.write(buffer, 0, length);
                            currentSize = currentSize + length;
                            // Without a content length the percentage is unknown, so no progress is sent.
                            if (contentLength > 0 && ((System.currentTimeMillis() - lastUpdateTime > updateInterval) || (currentSize == contentLength))) {
                                if (downloading) {
                                    downloading = false;
                                }
                                Message message2 = Message.obtain(handler);
                                message2.what = 0;
                                // Percentage of the whole file: with 1000 total and 500 written
                                // this is 500*100/1000 = 50; the product is computed in long
                                // before the cast, so large files do not overflow.
                                message2.arg1 = (int) (currentSize * 100 / contentLength);
                                message2.obj = currentSize;
                                handler.sendMessage(message2);
                                lastUpdateTime = System.currentTimeMillis();
                            }
                        }
                    }
                    if (null != is) {
                        is.close();
                    }
                    if (null != fos) {
                        fos.close();
                    }
                    // Done when the written total equals the expected length, or when the length
                    // was unknown (-1) and the stream simply ended; a stream that stops short, say
                    // at 900 of 1000, is reported as an error.
                    if (currentSize == contentLength || contentLength < 0) {
                        if (downloading) {
                            downloading = false;
                        }
                        Message message2 = Message.obtain(handler);
                        message2.what = 1;
                        message2.obj = file;
                        handler.sendMessage(message2);
                    } else {
                        if (downloading) {
                            downloading = false;
                        }
                        Message message2 = Message.obtain(handler);
                        message2.what = 2;
                        message2.obj = new Exception("currentSize != contentLength");
                        handler.sendMessage(message2);
                    }
                } else {
                    // Any status other than 200 or 206 is reported as an error whose message is
                    // the numeric status code.
                    if (downloading) {
                        downloading = false;
                    }
                    Message message = Message.obtain(handler);
                    message.what = 2;
                    message.obj = new Exception("" + conn.getResponseCode());
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                // Any failure while connecting, reading or writing, including a 10-second connect
                // or read timeout, ends up here and reaches the callback as onError with the
                // original exception.
                e.printStackTrace();
                if (downloading) {
                    downloading = false;
                }
                Message message = Message.obtain(handler);
                message.what = 2;
                message.obj = e;
                handler.sendMessage(message);
            } finally {
                // Runs on every path, including the early returns, so the connection is released
                // whichever way the download ends.
                if (null != conn) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Implemented by the caller; its methods are invoked on the main thread through the handler.
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(int progress);

        void onComplete(File file);

        void onError(Exception e);

        void onCancel();

    }
}
