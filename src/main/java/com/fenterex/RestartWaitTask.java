/*
 * A runnable that checks, with no pause between checks, whether the downloader's current task
 * reports done, then calls restart once and returns.
 */
package com.fenterex;

final class RestartWaitTask implements Runnable {
    final Downloader downloader;

    RestartWaitTask(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        while(true) {
            if (!Downloader.getTask(downloader).isDone()) {
                continue;
            }

            downloader.restart();
            return;
        }
    }
}
