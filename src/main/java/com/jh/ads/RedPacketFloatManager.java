/*
 * Shows a floating red-packet view in an application sub-panel window over the current activity,
 * and a reward dialog fed by a server request. showFloatView builds the view and its layout params
 * once, then only resets and re-attaches the view on later calls. requestRedPacket posts a request
 * and stores the returned balance in hbMoney. It then updates the float view's balance, and when a
 * drawn amount is returned it builds or refreshes the dialog and shows it. Finally, depending on
 * the remaining times and the scene, it shows or hides the draw-more button and may clear
 * AdController2's redPacketEnabled flag. Window additions are posted to the main thread. Amounts
 * arrive in hundredths and are shown with at most two decimals.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketFloatManager {
    private static volatile RedPacketFloatManager instance;
    /**
     * Comes from the latest non-null activity given to showFloatView. While it is null,
     * addFloatView does nothing.
     */
    WindowManager windowManager;
    public RedPacketFloatView floatView;
    /**
     * Built on the first showFloatView call. Later calls reuse it and only replace its window
     * token.
     */
    WindowManager.LayoutParams layoutParams;
    public RedPacketDialog redPacketDialog;
    /**
     * Latest balance from the server, in hundredths of the displayed unit.
     */
    public int hbMoney;
    /**
     * Bound to the main looper, so window additions run on the UI thread whatever thread calls
     * showFloatView.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private RedPacketFloatManager() {
    }

    public static RedPacketFloatManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketFloatManager.class) {
                if (instance == null) {
                    instance = new RedPacketFloatManager();
                }
            }
        }
        return instance;
    }
    /**
     * The view is removed before it is added, so re-attaching an already attached view does not
     * fail. Errors such as an invalid window token are printed and dropped, leaving the view off
     * screen.
     */
    private void addFloatView(final RedPacketFloatView view, final WindowManager.LayoutParams params) {
        if (windowManager == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (RedPacketFloatManager.isViewAttached(view)) {
                        windowManager.removeViewImmediate(view);
                    }
                    windowManager.addView(view, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Before KitKat, isAttachedToWindow is not available, so a non-null window token stands in as
     * the attachment test.
     */
    public static boolean isViewAttached(@NonNull View view) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                ? view.isAttachedToWindow()
                : view.getWindowToken() != null;
    }
    /**
     * Two paths. Once created, the view is reset and re-added with its first params, taking the
     * window and token of the activity given, and the creation block below is skipped. On the
     * first call, activity must be non-null or nothing happens.
     */
    public final synchronized void showFloatView(Activity activity) {
        if (windowManager != null && floatView != null) {
            // Any running animation is cancelled before the reset, so it cannot keep changing the
            // view after resetState.
            floatView.animate().cancel();
            floatView.resetState();
            if (activity != null) {
                // Switching to the given activity's window manager and token lets the view follow
                // a new activity instead of staying tied to the old window.
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
            }
            addFloatView(floatView, layoutParams);
        }
        // A null activity still re-attaches an existing view with its previous token, but can
        // never create one.
        if (activity == null) {
            return;
        }
        // A manager set by an earlier call is kept here.
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        if (floatView == null) {
            floatView = new RedPacketFloatView(activity);
            // The view sits 6 dp from the left edge and is centred vertically as if 46 dp tall.
            // With a 1920 px screen and 3 px per dp, 46 dp is 138 px, so y = 960 − 69 = 891.
            // Because of FLAG_NOT_FOCUSABLE, key input stays with the activity.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    (int) DeviceUtils.dpToPx(activity, 6),
                    DeviceUtils.getScreenHeight(activity) / 2 - (int) DeviceUtils.dpToPx(activity, 46.0f) / 2,
                    WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.RGBA_8888
            );
            params.gravity = Gravity.START | Gravity.TOP;
            // A sub-panel needs its parent's token. If the decor view is not attached yet, the
            // token is null, addView fails, and addFloatView swallows the error.
            params.token = activity.getWindow().getDecorView().getWindowToken();
            // On API 28 and later, the activity's display-cutout mode is copied so the float
            // window treats notches the same way the activity does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            }
            layoutParams = params;
            addFloatView(floatView, layoutParams);
        }
    }
    /**
     * The body carries token, refer, type, a fixed hbtype of 2 and the event id. It is posted to
     * the URL stored under config key "c". scene selects the follow-up behaviour in the response
     * handler: 1 or 2.
     */
    public final void requestRedPacket(final Context context, final int scene, int type, int eventId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", GameCore.getToken(context));
        map.put("refer", GameCore.getRefer(context));
        map.put("type", type);
        map.put("hbtype", 2);
        map.put("eid", eventId);
        try {
            HttpClient.post(AdConfigStore.getConfigString("c"), new JSONObject(map).toString(),
                    new HttpClient.ResponseCallback() {
                        @Override
                        public final void onResponse(String resp) {
                            try {
                                JSONObject root = new JSONObject(resp);
                                // Any non-zero code ignores the whole response, and nothing on
                                // screen changes.
                                if (root.getInt("code") != 0) {
                                    return;
                                }
                                JSONObject data = root.getJSONObject("data");
                                // If data or hbmoney is missing, a JSONException is thrown and
                                // silently swallowed below. The rest of the handling is then
                                // skipped and hbMoney keeps its old value.
                                hbMoney = data.getInt("hbmoney");
                                if (floatView != null) {
                                    RedPacketFloatView view = floatView;
                                    int money = hbMoney;
                                    if (view.balanceText != null) {
                                        // The amount is divided by 100 and trailing zeros are
                                        // dropped. For example, 1234 shows as ￥12.34, 1250 as
                                        // ￥12.5, and 1200 as ￥12.
                                        view.balanceText.setText("￥" + new DecimalFormat("0.##").format(money / 100.0));
                                    }
                                }
                                // The dialog appears only when draw_money is present and the float
                                // view exists. The scene-1 ad request below is made even without a
                                // float view.
                                if (data.has("draw_money")) {
                                    int drawMoney = data.getInt("draw_money");
                                    int moneyTotal = hbMoney;
                                    if (floatView != null) {
                                        if (redPacketDialog == null) {
                                            // The dialog is built on the activity CoreData holds
                                            // at that moment and is reused by every later draw,
                                            // even after that activity changes.
                                            redPacketDialog = new RedPacketDialog(CoreData.getInstance().getActivity());
                                        }
                                        RedPacketDialog dialog = redPacketDialog;
                                        String drawText = new DecimalFormat("0.##").format(drawMoney / 100.0);
                                        String totalText = new DecimalFormat("0.##").format(moneyTotal / 100.0);
                                        // The content layout is built only once. Later draws skip
                                        // this block and only refresh texts, margins and
                                        // visibility.
                                        if (dialog.contentLayout == null) {
                                            dialog.contentLayout = new LinearLayout(dialog.getContext());
                                            dialog.contentLayout.setOrientation(LinearLayout.VERTICAL);
                                            dialog.contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                                            dialog.contentLayout.setBackgroundResource(ResourceUtils.getResourceId(dialog.getContext(), "drawable", "jh_ic_red_packet_open"));
                                            dialog.amountText = new TextView(dialog.getContext());
                                            dialog.amountText.setTextColor(Color.RED);
                                            dialog.amountText.setTextSize(36.0f);
                                            LinearLayout.LayoutParams  amountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            dialog.amountText.setPadding(0, (int) DeviceUtils.dpToPx(dialog.getContext(), 24), 0, 0);
                                            dialog.balanceText = new TextView(dialog.getContext());
                                            dialog.balanceText.setGravity(Gravity.CENTER_HORIZONTAL);
                                            dialog.balanceText.setTextColor(Color.RED);
                                            dialog.balanceText.setTextSize(11.0f);
                                            dialog.balanceText.setIncludeFontPadding(false);
                                            dialog.drawMoreText = new TextView(dialog.getContext());
                                            dialog.drawMoreText.setText("领取更多金额");
                                            dialog.drawMoreText.setTextColor(Color.parseColor("#DD0F26"));
                                            dialog.drawMoreText.setGravity(Gravity.CENTER);
                                            dialog.drawMoreText.getPaint().setFakeBoldText(true);
                                            dialog.drawMoreText.setBackgroundResource(ResourceUtils.getResourceId(dialog.getContext(), "drawable", "jh_ic_red_packet_open_draw_more"));
                                            LinearLayout.LayoutParams  drawMoreParams = new LinearLayout.LayoutParams((int) DeviceUtils.dpToPx(dialog.getContext(), 110), (int) DeviceUtils.dpToPx(dialog.getContext(), 30));
                                            dialog.drawMoreText.setOnClickListener(dialog);
                                            // The button starts invisible. Only the times branch
                                            // further down can make it visible.
                                            dialog.drawMoreText.setVisibility(View.INVISIBLE);
                                            drawMoreParams.gravity = Gravity.CENTER_HORIZONTAL;
                                            drawMoreParams.setMargins(0, 0, 0, (int) DeviceUtils.dpToPx(dialog.getContext(), 8));
                                            dialog.contentLayout.addView(dialog.amountText, amountParams);
                                            // Zero height with weight 1 makes the balance line
                                            // take all vertical space left between the amount and
                                            // the button.
                                            dialog.contentLayout.addView(dialog.balanceText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1.0f));
                                            dialog.contentLayout.addView(dialog.drawMoreText, drawMoreParams);
                                        }
                                        // The bottom margin scales with the close button size. For
                                        // example, a closeSizePx of 60 gives a margin of 330 px.
                                        dialog.closeParams.setMargins(0, 0, 0, (int)(dialog.closeSizePx * 5.5));
                                        // Inserted into a copy of "元": replacing the last amount would stretch
                                        // the 40% size span of "元" over the new one.
                                        dialog.amountText.setText(new SpannableStringBuilder(dialog.currencyText).replace(0, dialog.currencyText.length() - 1, drawText));
                                        // The balance uses the same format as the float view, for
                                        // example 1234 becomes 12.34.
                                        dialog.balanceText.setText(String.format("当前余额：%s元", totalText));
                                        // The first draw attaches the layout to the dialog window
                                        // at 180 × 158 dp. Later draws find it already attached
                                        // and only make it visible again.
                                        if (dialog.contentLayout.getParent() == null) {
                                            FrameLayout.LayoutParams  contentParams = new FrameLayout.LayoutParams((int) DeviceUtils.dpToPx(dialog.getContext(), 180), (int) DeviceUtils.dpToPx(dialog.getContext(), 158), Gravity.CENTER_HORIZONTAL);
                                            dialog.addContentView(dialog.contentLayout, contentParams);
                                        } else {
                                            dialog.contentLayout.setVisibility(View.VISIBLE);
                                        }
                                        // The container is hidden while the drawn amount is on
                                        // display.
                                        if (dialog.container != null) {
                                            dialog.container.setVisibility(View.INVISIBLE);
                                        }
                                        // A dialog that is already open is left as it is rather
                                        // than shown again.
                                        if (!redPacketDialog.isShowing()) {
                                            redPacketDialog.show();
                                        }
                                    }
                                    // The tryShow call sits outside the float-view check, so scene
                                    // 1 asks for it whenever a drawn amount came back.
                                    if (scene == 1) {
                                        AdController2.getInstance().tryShow(511);
                                    }
                                }
                                // optInt returns 0 for a missing value, so a response without
                                // times counts as used up. That clears redPacketEnabled and hides
                                // the draw-more button.
                                if (data.optInt("times") <= 0) {
                                    AdController2.getInstance().redPacketEnabled = false;
                                    if (redPacketDialog != null) {
                                        redPacketDialog.hideDrawMoreText();
                                    }
                                } else if (scene == 1 && redPacketDialog != null) {
                                    RedPacketDialog dialog = redPacketDialog;
                                    if (dialog.drawMoreText != null) {
                                        // In scene 1, the button becomes visible only while
                                        // AdConfigStore.initialized is false. The local named
                                        // disabled just holds that flag.
                                        boolean disabled = AdConfigStore.initialized;
                                        if (!disabled) {
                                            dialog.drawMoreText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Scene 2 hides the button whatever times says, after the branch
                                // above has run.
                                if (scene == 2 && redPacketDialog != null) {
                                    redPacketDialog.hideDrawMoreText();
                                }
                            } catch (JSONException e) {

                            }
                        }
                    });
        } catch (Exception e) {
            // Failures while building or posting the request are printed here. Parse errors in the
            // response are swallowed inside the callback.
            e.printStackTrace();
        }
    }
}
