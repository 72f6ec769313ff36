/*
 * Builds and starts intents for the login screen, the floating menu and a plain web view, passing
 * settings as string-keyed extras.
 */
package com.fenterex;

import android.content.Context;
import android.content.Intent;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.moudle.login.view.popview.FloatMenuActivity;
import com.fenterex.lib.views.activitys.WebViewActivity;

public final class IntentLauncher {

    public static void launchFloatMenu(Context context) {
        launchFloatMenu(context, UrlConfig.userPageUrl);
    }

    /**
     * No NEW_TASK flag is added here, so the context should be an Activity; CLEAR_TOP removes
     * activities above an existing login screen in the task.
     */
    public static void launchLoginWithType(Context context, int defaultSelectType) {
        Intent intent = new Intent(context, LoginRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LoginRegisterActivity.EXTRA_VIEW_STATE, defaultSelectType);
        context.startActivity(intent);
    }

    /**
     * 打开悬浮按钮菜单页面
     */
    private static void launchFloatMenu(Context context, String url) {
        Intent intent = new Intent(context, FloatMenuActivity.class);
        // The public overload passes UrlConfig.userPageUrl here; NEW_TASK lets callers start the
        // menu from a non-Activity context such as an application or service.
        intent.putExtra("key_view_type", 1);
        intent.putExtra("key_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 直接打开网页视图
     */
    public static void launchWebView(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
