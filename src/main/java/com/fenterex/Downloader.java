/*
 * Downloads a URL to a file on a pooled background thread and passes start, progress, completion,
 * error and cancellation to a listener on the main thread through a Handler, using message codes 0
 * to 4. start resumes from the bytes already on disk with an HTTP Range header. restart truncates
 * the file and downloads again from the start once any running task has finished. cancel sets a
 * flag that the read loop checks between chunks. The cancelled and overwrite flags are written by
 * the caller's thread and read by the worker.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// 自定义下载器
public final class Downloader {
    private Context context;
    private DownloadListener listener; // 下载进度监听
    private ExecutorService executor = Executors.newCachedThreadPool(); // 线程池, 用于创建下载过程单独的线程
    /**
     * downloadFuture is the current download task, and start, cancel and restart use it to decide
     * whether a download is in progress; waitFuture is the task restart submits to wait for it.
     */
    private Future<?> downloadFuture, waitFuture;
    /**
     * cancelled is polled once per received chunk; overwrite chooses between resuming and
     * truncating, and start and restart set it before each submission.
     */
    private boolean cancelled, overwrite;
    private String url, path; // URL和文件的完整路径
    /**
     * Time of the last progress message, read and updated by the throttle in the read loop and
     * kept across runs of the same Downloader.
     */
    private long lastUpdateTime = 0;
    public int progressInterval = 888; // 更新进度的时间间隔, 单位为毫秒
    // Handler 在UI线程和下载线程之间中转进度, 子线程将进度的东西传入Handler, UI线程接收Handler发过来的东西, 并处理下载进度给用户
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // Codes: 0 progress (arg1 percent, obj bytes so far), 1 complete, 2 error, 3 start
            // with sizes in a Bundle, 4 cancel; other codes are ignored. The listener is called
            // without a null check, so it must be set.
            switch (msg.what) {
                case 0:
                    listener.onProgress(msg.arg1, (long) msg.obj);
                    break;
                case 1:
                    listener.onComplete((File) msg.obj);
                    break;
                case 2:
                    listener.onError((Exception) msg.obj);
                    break;
                case 3:
                    Bundle data = msg.getData();
                    long fileLength = data.getLong("fileLength");
                    long currentSize = data.getLong("currentSize");
                    listener.onStart(fileLength, currentSize);
                    break;
                case 4:
                    listener.onCancel();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs on an executor thread for each start or restart; each run ends by sending exactly one
     * of complete (1), error (2) or cancel (4), and sends start (3) only for a 200 or 206
     * response.
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public final void run() {
            File file = new File(path);
            long currentSize = 0;
            // The length of the existing file is the resume offset unless overwriting; a missing
            // file starts at 0.
            if (!overwrite && file.exists()) {
                currentSize = file.length();
            }
            HttpURLConnection con = null;
            InputStream in = null;
            FileOutputStream fos = null;

            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod("GET");
                con.setReadTimeout(10000);
                con.setConnectTimeout(10000);
                con.setRequestProperty("Connection", "Keep-Alive");
                // Range is sent only when there are bytes to resume from, e.g. 400 bytes on disk
                // sends "bytes=400-".
                if (currentSize > 0 && !overwrite) {
                    con.setRequestProperty("Range", "bytes=" + currentSize + "-");
                }
                // Parent directories and an empty file are created before the response is read, so
                // the file exists even when the download then fails.
                if (!file.getParentFile().isDirectory()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                long contentLength = 0;
                // The long variant is used from API 24 so lengths beyond int range are kept; both
                // return -1 when the length is unknown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentLength = con.getContentLengthLong();
                } else {
                    contentLength = con.getContentLength();
                }
                // An empty body, or a range that starts at the end of the whole file, is reported as
                // complete straight away, without opening the output stream.
                if (contentLength == 0 || (con.getResponseCode() == 416 && ("bytes */" + currentSize).equals(con.getHeaderField("Content-Range")))) { // 文件大小为0, 直接完成下载
                    con.disconnect();
                    Message message = Message.obtain(handler);
                    message.what = 1;
                    message.obj = file;
                    handler.sendMessage(message);
                    return;
                }
                // A 200 to a Range request is the whole file, so the bytes on disk do not count.
                if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
                    currentSize = 0;
                }
                // Total size = remaining bytes + bytes on disk, e.g. 400 on disk and 600 sent
                // gives 1000; -1 when the server sends no length.
                long totalLength = contentLength < 0 ? -1 : contentLength + currentSize;
                // Appends when resuming, truncates when overwriting or when the whole file comes
                // again, so the file is always rewritten from the start then.
                fos = new FileOutputStream(file, currentSize > 0);

                // Only 200 and 206 lead to reading; any other status is reported as an error whose
                // message is the status code.
                if (HttpURLConnection.HTTP_OK == con.getResponseCode()
                        || HttpURLConnection.HTTP_PARTIAL == con.getResponseCode()) {
                    // onStart gets the expected total and the starting offset, e.g. (1000, 400)
                    // when resuming, or (-1, 0) for a fresh download of unknown length.
                    Message startMessage = Message.obtain(handler);
                    startMessage.what = 3;
                    Bundle data = new Bundle();
                    data.putLong("fileLength", totalLength);
                    data.putLong("currentSize", currentSize);
                    startMessage.setData(data);
                    handler.sendMessage(startMessage);
                    in = con.getInputStream();
                    // Reads 1 KB at a time, and the cancel flag is checked only after a chunk
                    // arrives, so a cancel waits for the next read to return or hit the 10 second
                    // timeout.
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while (true) {
                        if ((len = in.read(buffer)) == -1) {
                            in.close();
                            fos.close();
                            // Success only if the bytes written add up to the expected total, when
                            // there is one; a short or long stream is reported as an error.
                            if (currentSize == totalLength || totalLength < 0) {
                                Message completeMessage = Message.obtain(handler);
                                completeMessage.what = 1;
                                completeMessage.obj = file;
                                handler.sendMessage(completeMessage);
                            } else {
                                Message errorMessage = Message.obtain(handler);
                                errorMessage.what = 2;
                                errorMessage.obj = new Exception("currentSize != contentLength");
                                handler.sendMessage(errorMessage);
                            }
                            break;
                        } else {
                            // On cancel the partial file stays on disk, so a later start resumes
                            // from it.
                            if (cancelled) {
                                in.close();
                                fos.close();
                                con.disconnect();
                                handler.sendEmptyMessage(4);
                                return;
                            }
                            fos.write(buffer, 0, len);
                            currentSize += len;
                            // Throttled to one update per progressInterval, but the final chunk is
                            // always reported so listeners see 100. Without a length there is no
                            // percentage to report.
                            if (totalLength > 0 && ((System.currentTimeMillis() - lastUpdateTime > progressInterval)
                                    || currentSize == totalLength)) {
                                Message progressMessage = Message.obtain(handler);
                                progressMessage.what = 0;
                                // The percentage is computed in long before the int cast, e.g. 400
                                // of 1000 gives 40; totalLength is above 0 here, so the division
                                // is defined.
                                progressMessage.arg1 = (int) (currentSize * 100 / totalLength);
                                progressMessage.obj = currentSize;
                                handler.sendMessage(progressMessage);
                                lastUpdateTime = System.currentTimeMillis();
                            }
                        }
                    }
                } else {
                    Message errorMessage = Message.obtain(handler);
                    errorMessage.what = 2;
                    errorMessage.obj = new Exception("" + con.getResponseCode());
                    handler.sendMessage(errorMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message errorMessage = Message.obtain(handler);
                errorMessage.what = 2;
                errorMessage.obj = e;
                handler.sendMessage(errorMessage);
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
    };

    /**
     * Only stores the arguments; nothing runs until start or restart.
     */
    public Downloader(Context context, String url, String path, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.listener = listener;
    }

    /**
     * Package-level static accessors expose private state to other classes in the package;
     * isRestart reports the overwrite flag and getTask the current download future.
     */
    static String getFilePath(Downloader d) { return d.path; }
    static boolean isRestart(Downloader d) { return d.overwrite; }
    static String getUrl(Downloader d) { return d.url; }
    static Handler getHandler(Downloader d) { return d.handler; }
    static boolean isCancelled(Downloader d) { return d.cancelled; }
    static long getLastUpdateTime(Downloader d) { return d.lastUpdateTime; }
    static void setLastUpdateTime(Downloader d, long time) { d.lastUpdateTime = time; }
    static Future<?> getTask(Downloader d) { return d.downloadFuture; }

    /**
     * While a download runs, cancel only sets the flag, and onCancel comes from the worker after
     * its next chunk; the next start or restart clears the flag.
     */
    public final void cancel() {
        if (downloadFuture != null && !downloadFuture.isDone()) {
            cancelled = true;
        } else { // 没在下载任务, 直接回调cancel回调
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * A second start while one is running is rejected through onError rather than queued; start
     * clears overwrite, so it always resumes from the existing file.
     */
    public final void start() {
        if (downloadFuture != null && !downloadFuture.isDone()) { // 正在下载
            Message message = Message.obtain(handler);
            message.what = 2;
            message.obj = new RuntimeException("be downloading");
            handler.sendMessage(message);
        } else { // 开始下载
            cancelled = false;
            overwrite = false;
            downloadFuture = executor.submit(downloadTask); // 开始下载
        }
    }

    /**
     * Because cancel runs first, onCancel is sent at once when nothing was running. If the old
     * task is still running, a single waiter task is submitted and calls restart again once the
     * old task is done; another restart while that waiter is pending gets onError instead.
     */
    public final void restart() { // 重置下载
        cancel(); // 先取消
        if (downloadFuture != null && !downloadFuture.isDone()) { // 如果原来的下载还在继续的话就等待原下载结束, 再进行新下载
            if (waitFuture == null || waitFuture.isDone()) {
                waitFuture = executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        while (true) {
                            if (downloadFuture.isDone()) {
                                // The nested call runs on the waiter's thread and repeats the
                                // whole sequence, including its own cancel.
                                restart(); // 递归调用
                                return;
                            }
                        }
                    }
                });
            } else {
                Message message = Message.obtain(handler);
                message.what = 2;
                message.obj = new RuntimeException("in progress");
                handler.sendMessage(message);
            }
        } else { // 原来的下载已经结束直接开启新下载
            cancelled = false;
            // With overwrite set, the task skips the Range header and opens the file without
            // append, so existing bytes are discarded.
            overwrite = true; // 重写文件, 从头开始下载
            downloadFuture = executor.submit(downloadTask);
        }
    }

    /**
     * All callbacks run on the main thread; onStart comes before any onProgress, and each run of
     * the task ends with one of onComplete, onError or onCancel.
     */
    public static interface DownloadListener {
        void onProgress(int percent, long currentSize); // 百分比, 当前大小

        void onStart(long fileLength, long currentSize); // 文件总大小, 开始大小

        void onCancel(); // 取消下载

        void onError(Exception e); // 下载出错

        void onComplete(File file); // 下载完毕, 文件
    }
}
