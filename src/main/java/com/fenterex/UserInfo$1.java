/*
 * Runnable that, when run, dismisses the DebugDialog passed to its constructor along with a
 * UserInfo.
 */
package com.fenterex;

final class UserInfo$1 implements Runnable {

    final UserInfo userInfo;
    final DebugDialog dialog;

    UserInfo$1(UserInfo userInfo, DebugDialog dialog) {
        this.userInfo = userInfo;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.dismiss();
    }
}
