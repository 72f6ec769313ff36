package com.fenterex.lib.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenterex.AccountPrefs;
import com.fenterex.ApiClient;
import com.fenterex.DownloadHelper;
import com.fenterex.ExitDialogManager;
import com.fenterex.FastLoginDialog;
import com.fenterex.IntentLauncher;
import com.fenterex.UrlConfig;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.moudle.login.view.popview.FloatWindowService;

/**
 * The SDK's own platform: its login screens, its server's orders and its pay page.
 */
public class CorePlatform extends BasePlatform {

    public CorePlatform(Context context, GameData gameData, LSListener listener) {
        super(context, gameData, listener);
    }

    /** A saved account and password sign in at once; otherwise the login screens open. */
    @Override
    public void login(Context context) {
        String account = AccountPrefs.getLoginAccount(context);
        String password = AccountPrefs.getLoginPassword(context);
        if (!"".equals(account) && !"".equals(password)) {
            new FastLoginDialog(context).setAccount(account).setPassword(password).show();
        } else {
            IntentLauncher.launchLoginWithType(context, 4);
        }
    }

    @Override
    public void logout(Context context) {
        CoreData.getInstance().setLogin(false);
        context.stopService(new Intent(context, FloatWindowService.class));
        listener.logout();
    }

    /** The order reply goes to OrderResponseParser, which calls pay(context, order, json) back. */
    @Override
    public void pay(Context context, LSOrder order) {
        ApiClient.getInstance().postOrder(context, order);
    }

    @Override
    public void pay(Context context, LSOrder order, String orderJson) {
        DownloadHelper.showNotice(context, UrlConfig.payUrl + "?osn=" + Uri.encode(order.getDosn())
                + "&token=" + Uri.encode(AccountPrefs.getToken(context)));
    }

    /** The confirm dialog; its OK tells the game to exit. */
    @Override
    public void exit(Context context) {
        ExitDialogManager.getInstance().showExitDialog(context);
    }
}
