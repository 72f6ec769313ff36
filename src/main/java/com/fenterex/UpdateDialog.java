/*
 * Shows an update dialog that downloads a new version through Downloader, mirrors progress in its
 * own views and in a NotificationHelper notification, then verifies and installs the file through
 * UpdateUtils. The update button's label acts as the state: each click reads it to choose start,
 * stop, restart or install, and the download callbacks move it on. Views and the downloader are
 * only built in onCreate, so the constructor just stores inputs and loads strings. In force mode
 * the dialog cannot be dismissed and the close button only shows a tip.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

public final class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Filled by onStart and appended to each progress line by onProgress, so the total is
     * formatted once per download.
     */
    private String totalSizeText;

    /**
     * These label strings also serve as button states; onUpdateClick compares the current label
     * against them with equals, so if two resources had the same text, the first matching branch
     * would win.
     */
    private final String installText;
    private final String startText;
    private final String stopText;
    private final String restartText;
    private final String finishedText;
    private final String failedText;
    private final String verifyingText;
    private final String progressPrefix;
    private final String newVersionPrefix;
    private final String clickInstallText;
    private final String noPermissionText;
    private final String forceTipText;

    private View contentView;
    private View closeButton;
    private Button updateButton;
    private TextView messageView;
    private TextView progressSizeView;
    private TextView progressPercentView;
    private ProgressBar progressBar;

    private View updateContentView;

    private NotificationHelper notificationHelper;
    private Downloader downloader;

    private boolean forceUpdate;
    private boolean downloaded;
    private File targetFile;
    private String message;
    private String downloadUrl;

    /**
     * Stays true until the user confirms the mobile-data notice once; after that, starting skips
     * the prompt.
     */
    private boolean askMobileData = true;
    private Context context;

    /**
     * When downloaded is true, targetFile is expected to hold the finished file and the dialog
     * opens straight in the install state.
     */
    public UpdateDialog(Context context, boolean forceUpdate, String message, String downloadUrl, boolean downloaded, File targetFile) {
        super(context, ResourceUtil.getStyle(context, "LSDialog"));
        this.context = context;
        this.forceUpdate = forceUpdate;
        this.message = message;
        this.downloadUrl = downloadUrl;
        this.downloaded = downloaded;
        this.targetFile = targetFile;

        this.installText = ResourceUtil.getString(context, "ls_install_now");
        this.startText = ResourceUtil.getString(context, "ls_start_download");
        this.stopText = ResourceUtil.getString(context, "ls_stop_download");
        this.restartText = ResourceUtil.getString(context, "ls_restart_download");
        this.finishedText = ResourceUtil.getString(context, "ls_download_finished");
        this.failedText = ResourceUtil.getString(context, "ls_download_failed");
        this.verifyingText = ResourceUtil.getString(context, "ls_verifying_installation_file");
        this.progressPrefix = ResourceUtil.getString(context, "ls_download_progress_");
        this.newVersionPrefix = ResourceUtil.getString(context, "ls_download_new_version_");
        this.clickInstallText = ResourceUtil.getString(context, "ls_please_click_to_install");
        this.noPermissionText = ResourceUtil.getString(context, "ls_no_permission_write_external_storage_tips");
        this.forceTipText = ResourceUtil.getString(context, "ls_force_update_tips");

    }

    /**
     * Looks the id up by resource name, so it only works once initViews has inflated contentView.
     */
    private View findView(String name) {
        int id = ResourceUtil.getId(getContext(), name);
        return contentView.findViewById(id);
    }

    // The button's label tells which step comes next.
    private void onUpdateClick() {
        String state = updateButton.getText().toString();
        if (startText.equals(state)) {
            if (askMobileData) {
                String netType = CoreData.getInstance().getNetWrokType();
                // On mobile data, ask before downloading.
                if (netType.equals("2G") || netType.equals("3G") || netType.equals("4G")) {
                    // The download begins only when onContinue fires; returning here leaves the
                    // label at startText, so if the notice never continues, the next click asks
                    // again.
                    NoticeDialog dialog = new NoticeDialog(context);
                    dialog.show();
                    dialog.setContinueListener(new NoticeDialog.OnContinueListener() {
                        @Override
                        public void onContinue() {
                            askMobileData = false;
                            downloader.start();
                            setButtonState(stopText, false);
                        }
                    });
                    return;
                }
            }
            downloader.start();
            setButtonState(stopText, false);
        } else if (installText.equals(state)) {
            // Disabling blocks repeat clicks while verifying; the callback re-enables the button
            // and shows installText on success so install can be retried, or restartText to
            // download again.
            updateButton.setEnabled(false);
            setButtonState(verifyingText, false);
            UpdateUtils.verifyAndInstall(context, targetFile, new UpdateUtils.UpdateCallback() {
                @Override
                public void onResult(boolean result) {
                    setButtonState(result ? installText : restartText, true);
                    updateButton.setEnabled(true);
                }
            });
        } else if (stopText.equals(state)) {
            // onCancel also resets the label to startText and hides the progress area.
            downloader.cancel();
            setButtonState(startText, true);
        } else if (restartText.equals(state)) {
            downloader.restart();
            setButtonState(stopText, false);

        }
    }

    /**
     * Picks the largest unit under 1024 of it, one decimal: 0 gives "0.0KB", 512000 gives
     * "500.0KB", 1572864 gives "1.5MB", and 1073741824 or more is shown in GB.
     */
    public static String formatSize(long totalSize) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String sizeText;
        if (totalSize < 1024 * 1024) {
            sizeText = decimalFormat.format(totalSize / 1024d) + "KB";
        } else if (totalSize < 1024 * 1024 * 1024) {
            sizeText = decimalFormat.format(totalSize / (1024d * 1024d)) + "MB";
        } else {
            sizeText = decimalFormat.format(totalSize / (1024d * 1024d * 1024d)) + "GB";
        }
        return sizeText;
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayout(getContext(), "ls_view_dialog_update"), null, false);
        closeButton = findView("ls_img_dialog_close");
        updateContentView = findView("ls_update_content");
        updateButton = (Button) findView("ls_btn_dialog_update");
        messageView = (TextView) findView("ls_btn_dialog_msg");
        messageView.setTextIsSelectable(true);
        progressSizeView = (TextView) findView("ls_update_progress_size");
        progressPercentView = (TextView) findView("ls_update_progress_speed");
        progressBar = (ProgressBar) findView("ls_progressbar");
        closeButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        notificationHelper = new NotificationHelper(getContext());
        // The downloader writes to targetFile's path; its callbacks drive the label, progress
        // views and notification.
        downloader = new Downloader(getContext(), downloadUrl, targetFile.getAbsolutePath(), new Downloader.DownloadListener() {
            @Override
            public void onStart(long total, long downloadedBytes) {
                updateContentView.setVisibility(View.VISIBLE);
                setButtonState(stopText, false);
                totalSizeText = formatSize(total);
                progressSizeView.setText(formatSize(downloadedBytes) + "/" + totalSizeText);
            }

            @Override
            public void onComplete(File file) {
                // A null or empty file counts as failure and offers a restart instead of install.
                if (file != null && file.length() > 0) {
                    targetFile = file;
                    downloaded = true;
                    updateContentView.setVisibility(View.INVISIBLE);
                    setButtonState(installText, true);
                    UpdateUtils.saveLength(context, file.getName(), file.length());
                    notificationHelper.showProgressNotification(String.format(newVersionPrefix, UpdateUtils.pver), finishedText + "，"+ clickInstallText, 100, UpdateUtils.createInstallIntent(getContext().getApplicationContext(), targetFile));
                    // The label was just set to installText, so this simulated click enters the
                    // install branch of onUpdateClick and starts verification automatically.
                    updateButton.performClick();
                    ToastUtil.toast(context, finishedText);
                    return;
                }
                setButtonState(restartText, true);
                notificationHelper.showProgressNotification(String.format(newVersionPrefix, UpdateUtils.pver), failedText, 0, null);
                ToastUtil.toast(context, failedText);
            }

            @Override
            public void onProgress(int percent, long downloadedBytes) {
                // The same percent drives the notification bar, the text and the in-dialog
                // ProgressBar, e.g. 42 shows "42%".
                notificationHelper.showProgressNotification(String.format(newVersionPrefix, UpdateUtils.pver), String.format(progressPrefix, percent + "%"), percent, null);
                progressPercentView.setText(percent + "%");
                progressBar.setProgress(percent);
                progressSizeView.setText(formatSize(downloadedBytes) + "/" + totalSizeText);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.toast(context, failedText + "：" + e.getMessage());
                notificationHelper.showProgressNotification(String.format(newVersionPrefix, UpdateUtils.pver), failedText, 0, null);
                // Network-type errors return to startText, so the next click goes through the
                // start path, including the mobile-data check if still pending; any other error
                // offers restart, which calls downloader.restart.
                if (e instanceof SocketTimeoutException || e instanceof UnknownHostException || e instanceof SocketException) {
                    setButtonState(startText, true);
                    return;
                }
                setButtonState(restartText, true);
            }

            @Override
            public void onCancel() {
                updateContentView.setVisibility(View.INVISIBLE);
                setButtonState(startText, true);
                notificationHelper.showProgressNotification(String.format(newVersionPrefix, UpdateUtils.pver), stopText, 0, null);
            }
        });
        setCanceledOnTouchOutside(false);
        setMessage(message);
        setContentView(contentView);
        // An already downloaded file skips the download: the label becomes installText and the
        // simulated click starts verification at once.
        if (downloaded) {
            setButtonState(installText, true);
            notificationHelper.showProgressNotification(String.format(newVersionPrefix, UpdateUtils.pver), finishedText + "，" + clickInstallText, 100, UpdateUtils.createInstallIntent(getContext().getApplicationContext(), targetFile));
            updateButton.performClick();
        } else {
            setButtonState(startText, true);

        }
    }

    private void setMessage(String html) {
        // On API 24 and later the flag form is used; older versions only have the single-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Does nothing until initViews has assigned updateButton; active picks the normal background
     * and inactive the gray one, without changing whether the button is enabled.
     */
    private void setButtonState(String text, boolean active) {
        if (updateButton != null) {
            updateButton.setText(text);
            updateButton.setBackgroundResource(ResourceUtil.getDrawable(context, active ? "ls_btn_bg" : "ls_btn_bg_gray"));
        }
    }

    private void applyForceMode(boolean force) {
        // Force mode blocks back-press dismissal and hides the close button.
        setCancelable(!force);
        closeButton.setVisibility(force ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // In force mode a tap on close only shows the force-update tip instead of dismissing.
            if (forceUpdate) {
                ToastUtil.mctoast(context, forceTipText, 0L);
            } else {
                cancel();
            }
        } else if (v == updateButton) {
            onUpdateClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because applyForceMode uses closeButton.
        initViews();
        applyForceMode(forceUpdate);
    }
}
