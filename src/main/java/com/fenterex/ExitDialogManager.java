/*
 * Asks the player to confirm leaving the game, or passes the exit to GameCore.sdkapi. Callers use
 * exit(context), which posts message 100 or 102 to a Handler on the main looper. The handler then
 * either shows one cached AlertDialog or calls sdkapi.exit. The same dialog is reused while the
 * caller's Context stays the same, and it is rebuilt when the Context changes.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

public final class ExitDialogManager {
    private static ExitDialogManager instance;
    /**
     * The only cached dialog, tied to the Context it was built with; showExitDialog replaces it
     * when a different Context asks.
     */
    private AlertDialog dialog;
    /**
     * Bound to the main looper, so dialog work runs on the UI thread whatever thread called
     * exit(). Message 100 always shows the dialog. Message 102 prefers the SDK's own exit and
     * falls back to the dialog if sdkapi is null by the time the message is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    if (msg.obj instanceof Context) {
                        showExitDialog((Context) msg.obj);
                    }
                    break;
                case 102:
                    if (msg.obj instanceof Context) {
                        if (GameCore.sdkapi == null) {
                            showExitDialog((Context) msg.obj);
                        } else {
                            GameCore.sdkapi.exit((Context) msg.obj);
                        }
                    }
                    break;
            }
        }
    };

    private ExitDialogManager() {
    }

    public static synchronized ExitDialogManager getInstance() {
        if (instance == null) {
            instance = new ExitDialogManager();
        }
        return instance;
    }

    public final void showExitDialog(final Context context) {
        // The dialog's context wraps the one given to the builder, so its base context is compared
        // with the caller's. A different Context, for example a new Activity instance, gets a
        // fresh dialog.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage("您确定退出游戏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // An sdkapi that is a CorePlatform is handled as if there were no SDK:
                            // the game's own listener gets exit(), and nothing happens if no
                            // listener is registered.
                            if (GameCore.sdkapi != null && !(GameCore.sdkapi instanceof CorePlatform)) {
                                GameCore.sdkapi.exit(context);
                            } else {
                                if (CoreData.getInstance().getListener() != null) {
                                    CoreData.getInstance().getListener().exit();
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
        // The dialog is shown while its window is flagged not focusable, system bars are hidden on
        // it, and only then is the flag cleared; keep this order when changing the sequence.
        if (!dialog.isShowing()) {
            WindowUtil.setNotFocusable(dialog.getWindow());
            dialog.show();
            WindowUtil.hideSystemBars(dialog.getWindow());
            WindowUtil.clearNotFocusable(dialog.getWindow());
        }
    }

    public final void exit(Context context) {
        // Example: sdkapi set and usePlatformExit 1 sends 102; sdkapi null, or the flag 0 or any
        // other value, sends 100.
        if (GameCore.sdkapi == null || GameData.get(context).getUsePlatformExit() != 1) {
            handler.obtainMessage(100, context).sendToTarget();
        } else {
            handler.obtainMessage(102, context).sendToTarget();
        }
    }
}
