/*
 * Downloads Downloader's URL into its file with one HTTP GET and reports to Downloader's handler
 * by message code: 3 with the total and starting size, 0 for progress with the percent in arg1 and
 * the byte count in obj, 1 with the file when done, 2 with an exception on failure, and 4 on
 * cancel. Unless restart is set, it resumes from the file's current length with a Range request
 * and appends. Cancellation is polled between chunks, and the shared last-update time throttles
 * progress messages.
 */
package com.fenterex;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadRunnable implements Runnable {
    final Downloader downloader;

    DownloadRunnable(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        File file = new File(Downloader.getFilePath(downloader));
        // Resume offset: a 4000-byte partial file gives 4000; restart or a missing file gives 0.
        long currentSize = !Downloader.isRestart(downloader) && file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Downloader.getUrl(downloader)).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Connection", "Keep-Alive");

            if (currentSize > 0 && !Downloader.isRestart(downloader)) {
                connection.setRequestProperty("Range", "bytes=" + currentSize + "-");
            }

            File parentDir = file.getParentFile();
            // The directory is made first so that createNewFile can succeed in a new path.
            if(!parentDir.isDirectory()){
                parentDir.mkdirs();
            }

            if(!file.exists()){
                file.createNewFile();
            }

            // The long getter exists from API 24 and keeps lengths over 2 GB from overflowing;
            // earlier releases use the int one.
            long contentLength = Build.VERSION.SDK_INT>=Build.VERSION_CODES.N?connection.getContentLengthLong():connection.getContentLength();

            // A zero remaining length is taken as already complete: code 1 is sent with the file
            // and nothing is read.
            if (contentLength == 0) {
                connection.disconnect();

                Message message = Message.obtain(Downloader.getHandler(downloader));
                message.what = 1;
                message.obj = file;
                Downloader.getHandler(downloader).sendMessage(message);
                return;
            }

            // The total size is the remaining length plus the bytes already held, e.g. 6000 sent
            // plus 4000 on disk gives 10000.
            contentLength += currentSize;

            // Appends on resume so new bytes follow the old ones; on restart the file is
            // truncated.
            FileOutputStream fos = new FileOutputStream(file, !Downloader.isRestart(downloader));

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode() || HttpURLConnection.HTTP_PARTIAL == connection.getResponseCode()) {
                Message message = Message.obtain(Downloader.getHandler(downloader));
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putLong("fileLength", contentLength);
                bundle.putLong("currentSize", currentSize);
                message.setData(bundle);
                Downloader.getHandler(downloader).sendMessage(message);

                InputStream is = connection.getInputStream();
                int len;
                byte[] bytes = new byte[1024];

                while ((len = is.read(bytes)) != -1) {
                    // Checked after each read, so the chunk just read is dropped, the streams are
                    // closed and code 4 is sent.
                    if (Downloader.isCancelled(downloader)) {
                        is.close();
                        fos.close();
                        connection.disconnect();
                        Downloader.getHandler(downloader).sendEmptyMessage(4);
                        return;
                    }
                    fos.write(bytes, 0, len);
                    currentSize += len;
                    // Progress goes out once more than progressInterval ms have passed, or when
                    // the total is reached; 7500 of 10000 gives arg1 75, and the product is taken
                    // in long so it cannot overflow an int first.
                    if (System.currentTimeMillis() - Downloader.getLastUpdateTime(downloader) > downloader.progressInterval || currentSize == contentLength) {
                        Message message1 = Message.obtain(Downloader.getHandler(downloader));
                        message1.what = 0;
                        message1.arg1 = (int) (100 * currentSize / contentLength);
                        message1.obj = currentSize;
                        Downloader.getHandler(downloader).sendMessage(message1);
                        Downloader.setLastUpdateTime(downloader, System.currentTimeMillis());
                    }
                }
                is.close();
                fos.close();
                if (currentSize == contentLength) {
                    Message message1 = Message.obtain(Downloader.getHandler(downloader));
                    message1.what = 1;
                    message1.obj = file;
                    Downloader.getHandler(downloader).sendMessage(message1);
                } else {
                    Message message1 = Message.obtain(Downloader.getHandler(downloader));
                    message1.what = 2;
                    message1.obj = new Exception("currentSize != contentLength");
                    Downloader.getHandler(downloader).sendMessage(message1);
                }
            } else {
                Message message = Message.obtain(Downloader.getHandler(downloader));
                message.what = 2;
                // Any status besides 200 and 206 fails with the status code as the exception
                // message.
                message.obj = new Exception(connection.getResponseCode() + "");
                Downloader.getHandler(downloader).sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Message message = Message.obtain(Downloader.getHandler(downloader));
            message.what = 2;
            message.obj = e;
            Downloader.getHandler(downloader).sendMessage(message);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
