package com.fenterex;

final class DownloadHelper$3 implements Runnable {
    final DownloadHelper helper;

    DownloadHelper$3(DownloadHelper helper1) {
        helper = helper1;
    }

    @Override
    public final void run() {
        while(true) {
            if (!DownloadHelper.getTask(helper).isDone()) {
                continue;
            }

            helper.notifyFinished();
            return;
        }
    }
}
