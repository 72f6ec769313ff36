package com.fenterex;

final class DownloadHelper$3 implements Runnable {
    final Downloader helper;

    DownloadHelper$3(Downloader helper1) {
        helper = helper1;
    }

    @Override
    public final void run() {
        while(true) {
            if (!Downloader.getTask(helper).isDone()) {
                continue;
            }

            helper.restart();
            return;
        }
    }
}
