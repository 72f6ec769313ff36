/*
 * Dialog button listener that exits the game on confirm. When GameCore.sdkapi is set and is not a
 * CorePlatform, exit goes to it with the stored context; otherwise the CoreData listener gets
 * exit(), and nothing happens if none is registered. The dialog and button arguments are ignored.
 */
package com.fenterex;

import android.content.Context;
import android.content.DialogInterface;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.platform.CorePlatform;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final DialogManager manager;
    final Context context;

    ExitConfirmListener(DialogManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (GameCore.sdkapi != null && !(GameCore.sdkapi instanceof CorePlatform)) {
            GameCore.sdkapi.exit(this.context);
        } else {
            if (CoreData.getInstance().getListener() != null) {
                CoreData.getInstance().getListener().exit();
            }
        }
    }
}
