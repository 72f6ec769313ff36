/*
 * Debug dialog that sends test register and payment events through ActionLogImp, turns on debug
 * logging and lists device identifiers as selectable text. The content is built in onCreate, and
 * the dialog ignores outside touches and the back key. The back button dismisses the dialog and
 * reopens a new instance on the CoreData context without a back button, so that step can happen
 * only once per chain.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;

public final class DebugDialog extends Dialog implements View.OnClickListener {
    /**
     * True only for instances made by the public constructor; it decides whether the back button
     * is created.
     */
    private boolean backEnabled;
    private Button backButton;
    private Button closeButton;
    private Button payButton;
    private Button registerButton;

    private Button logDebugButton;
    /**
     * Makes a copyable info line whose text shadow (radius 2, offset 1,1) carries the given color.
     */
    private TextView createLabel(@ColorInt int color) {
        TextView textView = new TextView(getContext());
        textView.setTextIsSelectable(true);
        textView.setShadowLayer(2.0F, 1.0F, 1.0F, color);
        return textView;
    }

    public DebugDialog(@NonNull Context context) {
        this(context, true);
    }

    private DebugDialog(@NonNull Context context, boolean backEnabled) {
        super(context, ResourceUtil.getStyle(context, "LSNoTitleActivityDialog"));
        this.backEnabled = backEnabled;
    }

    @SuppressLint("MissingPermission")
    private void buildContent() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        // 20 dp converted to pixels for the current density, used on all four sides.
        int padding = DeviceHelper.dpToPx(getContext(), 20.0F);
        linearLayout.setPadding(padding, padding, padding, padding);
        this.registerButton = new Button(getContext());
        registerButton.setText("上报注册");
        registerButton.setOnClickListener(this);
        linearLayout.addView(registerButton);
        //加入注册上报按钮

        payButton = new Button(getContext());
        payButton.setText("上报付费");
        payButton.setOnClickListener(this);
        linearLayout.addView(payButton);
        //加入付费上报按钮
        TextView textView = new TextView(getContext());
        // Separator row 60 dp high, kept to a single line.
        textView.setHeight(DeviceHelper.dpToPx(getContext(), 60.0F));
        textView.setText("----------------");
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setMaxLines(1);
        linearLayout.addView(textView);

        logDebugButton = new Button(getContext());
        logDebugButton.setText("打开logDebug");
        logDebugButton.setOnClickListener(this);
        linearLayout.addView(logDebugButton);

        // Otherwise backButton stays null; the identity check in onClick never matches null, so
        // that branch is never taken.
        if (backEnabled) {
            backButton = new Button(getContext());
            backButton.setText("显示到后面");
            backButton.setOnClickListener(this);
            linearLayout.addView(backButton);
        }
        closeButton = new Button(getContext());
        closeButton.setText("关闭");
        closeButton.setOnClickListener(this);
        linearLayout.addView(closeButton);
        TextView devText = createLabel(Color.RED);
        devText.setText(String.format("dev：%s", GameCore.getSDKDev(getContext())));
        // These are raw pixels, not dp, so the gap above the info lines changes with screen
        // density.
        devText.setPadding(0, 12, 0, 0);
        linearLayout.addView(devText);
        TextView imeiText = createLabel(Color.GREEN);
        imeiText.setText(String.format("imei：%s", AppInfo.getImei(getContext())));
        linearLayout.addView(imeiText);
        TextView oaidText = createLabel(Color.BLUE);
        oaidText.setText(String.format("oaid：%s", OaidHelper.getInstance().getOaid(getContext())));
        linearLayout.addView(oaidText);
        TextView referText = createLabel(Color.YELLOW);
        referText.setText(String.format("refer：%s", SdkState.getRefer(getContext())));
        linearLayout.addView(referText);
        try {
            // Probes for the AppLog class; catching Throwable means that a missing class, or any
            // failure while reading device_id, just leaves out the tt-did line.
            Class.forName("com.bytedance.applog.AppLog");
            // 添加 Did 显示
            String did = AppLog.b.d.optString("device_id");
            TextView didText = createLabel(Color.MAGENTA);
            didText.setText(String.format("tt-did：%s", did));
            linearLayout.addView(didText);
        } catch (Throwable ignore) {
        }
        // The ScrollView keeps every row reachable on short screens.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(linearLayout);
        setContentView(scrollView);
    }



    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        buildContent();
        // Both flags are off, so outside touches and the back key leave the dialog open.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public final void onClick(View view) {
        if (view == registerButton) {
            ActionLogImp.logRegister(getContext(),"zhanghao");//注册上报
            Toast.makeText(getContext(), "注册上报", Toast.LENGTH_LONG).show();
        }
        else if (view == payButton) {
            // The payment test sends two events: an order completion with the value 1000 and a
            // purchase with a fixed string.
            ActionLogImp.logCompleteOrder(getContext(),1000);//付费上报
            ActionLogImp.logPurchase(getContext(),"qianbao");
            Toast.makeText(getContext(), "付费上报", Toast.LENGTH_LONG).show();
        } else if (view == backButton) {
            // Dismisses first, then shows a new dialog built with backEnabled false, so the new
            // one has no back button.
            dismiss();
            new DebugDialog(CoreData.getInstance().getContext(), false).show();
        } else if (view == logDebugButton) {
            GlobalFlags.printLog = true;
            // Hidden after one use, since nothing in this dialog turns the logging back off.
            logDebugButton.setVisibility(View.GONE);
            getContext();
            ActionLogImp.enableDebugLogs();
        }
        else if (view == closeButton) {
            dismiss();
        }
    }


}
