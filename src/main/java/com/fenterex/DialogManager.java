/*
 * Keeps one process-wide cache of NoticeDialog3 instances, keyed first by DialogType and then by
 * an int code. obtainDialog either builds, flags, pre-lays-out and stores a dialog for an unseen
 * type and code pair, or returns the cached one after calling loadUrl with the new URL. cancelAll
 * releases and cancels every dialog except the INIT ones but leaves them cached, while clearAll
 * does this for all types and then empties the cache.
 */
package com.fenterex;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

public class DialogManager {

    /**
     * Volatile is what lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile DialogManager sInstance = null;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (sInstance == null) {
            synchronized (DialogManager.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Prepares the dialog's window before its first real show. On Lollipop and later, create()
     * builds it without showing it. Older versions need a real show() to attach the content view,
     * so that show is made zero-sized and undone by a posted dismiss.
     */
    private void configureDialog(final NoticeDialog3 dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(0, 0);
            }
            dialog.show();
            dialog.getContentView().post(new Runnable() {
                @Override
                public void run() {
                    // 如果View在此前被挂载上了Window，则run()会被view.post()添加到消息队列内
                    // dialog之前被添加了decor view，并在此前添加到了WindowManager中，所以此时会排在其后面处理消息
                    dialog.dismiss();
                }
            });
            if (window != null) {
                // This runs before the posted dismiss, so the next real show uses a full-screen
                // layout.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Maps type to code to dialog. Entries are only removed by clearAll.
     */
    private Map<DialogType, SparseArray<NoticeDialog3>> dialogMap = new HashMap<>();

    // 按类型和code取出缓存的dialog，没有则新建
    public final @Nullable NoticeDialog3 obtainDialog(Context context, DialogType type, int code, String url) {
        // Stays null when the context is null or the URL is empty.
        NoticeDialog3 result = null;
        try {
            if (context != null && !TextUtils.isEmpty(url)) {
                // Example: (LOGIN, 5) first creates LOGIN's array, (LOGIN, 7) adds to it, and a
                // repeated (LOGIN, 5) takes the reuse branch.
                if (!dialogMap.containsKey(type)) {
                    result = new NoticeDialog3(context);
                    result.setUrl(url);

                    // Only ORDER and REGISTER dialogs get an extra call, and only when newly
                    // built.
                    if (type == DialogType.ORDER) {
                        result.lockDismiss();
                    } else if (type == DialogType.REGISTER) {
                        result.markLoaded();
                    }

                    configureDialog(result);

                    SparseArray<NoticeDialog3> dialogSparseArray = new SparseArray<>();
                    dialogSparseArray.put(code, result);
                    dialogMap.put(type, dialogSparseArray);
                } else {
                    SparseArray<NoticeDialog3> dialogSparseArray = dialogMap.get(type);
                    if (dialogSparseArray == null || dialogSparseArray.indexOfKey(code) < 0) {
                        result = new NoticeDialog3(context);
                        result.setUrl(url);

                        if (type == DialogType.ORDER) {
                            result.lockDismiss();
                        } else if (type == DialogType.REGISTER) {
                            result.markLoaded();
                        }

                        configureDialog(result);

                        if (dialogSparseArray != null) {
                            dialogSparseArray.put(code, result);
                        } else {
                            dialogSparseArray = new SparseArray<>();
                            dialogSparseArray.put(code, result);
                            dialogMap.put(type, dialogSparseArray);
                        }
                    } else {
                        // A reused dialog gets loadUrl rather than setUrl, and its type flags are
                        // not applied again.
                        result = dialogSparseArray.get(code);
                        result.loadUrl(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 释放并取消除INIT类型以外的所有Dialog
     */
    public final void cancelAll() {
        // Cancelled dialogs stay in the map, so a later obtainDialog for the same pair hands back
        // the cancelled instance. Each type has its own try, so a failure skips only the rest of
        // that type.
        for (DialogType type : dialogMap.keySet()) {
            try {
                if (type != DialogType.INIT) {
                    SparseArray<NoticeDialog3> dialogSparseArray = dialogMap.get(type);

                    for (int n = 0; n < dialogSparseArray.size(); n++) {
                        NoticeDialog3 dialog = dialogSparseArray.valueAt(n);
                        dialog.releaseWebView();
                        dialog.cancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter the cache.
     */
    public final @Nullable SparseArray<NoticeDialog3> getDialogs(DialogType type) {
        return dialogMap.get(type);
    }

    public final void clearAll() {
        // One try covers every type, so a failure stops the releases, but the map is still cleared
        // below.
        try {
            for (DialogType type : dialogMap.keySet()) {
                SparseArray<NoticeDialog3> array = dialogMap.get(type);
                for (int n = 0; n < array.size(); n++) {
                    NoticeDialog3 dialog = array.valueAt(n);
                    dialog.releaseWebView();
                    dialog.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialogMap.clear();
    }

    public enum DialogType {
        INIT,
        REGISTER,
        LOGIN,
        ORDER
    }
}
