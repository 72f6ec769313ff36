/*
 * Builds a non-cancelable debug dialog in code, inside a scroll view. It has buttons that send
 * registration and purchase events through ActionLogImp with fixed values, a button that sets the
 * stored debug flag to 1, and a close button. Below them are selectable text lines showing device
 * and SDK identifiers. onCreate creates the buttons and keeps them in fields, and onClick tells
 * them apart by reference.
 */
package com.jh.ads;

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

import com.bytedance.sdk.openadsdk.core.k;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.GameCore;

public final class DebugInfoDialog extends Dialog implements View.OnClickListener {

    private Button registerButton;
    private Button payButton;
    private Button toastButton;
    private Button closeButton;

    public DebugInfoDialog(@NonNull Context context) {
        // The style id is looked up through ResourceUtils by resource type and name.
        super(context, ResourceUtils.getResourceId(context, "style", "LSNoTitleActivityDialog"));
    }

    /**
     * Each info line is selectable so its value can be copied. Only the shadow color differs from
     * line to line.
     */
    private TextView createInfoView(@ColorInt int shadowColor) {
        TextView view = new TextView(this.getContext());
        view.setTextIsSelectable(true);
        view.setShadowLayer(2, 1, 1, shadowColor);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields set in onCreate. toastButton stays null
        // when the debug flag already read 1, so its branch cannot match then.
        if (v == registerButton) {
            ActionLogImp.logRegister(getContext(), "zhanghao");
            Toast.makeText(getContext(), "注册上报", Toast.LENGTH_LONG).show();
        } else if (v == payButton) {
            // The purchase report sends two events: a completed order with amount 1000, then a
            // purchase with a fixed name.
            ActionLogImp.logCompleteOrder(getContext(), 1000);
            ActionLogImp.logPurchase(getContext(), "qianbao");
            Toast.makeText(getContext(), "付费上报", Toast.LENGTH_LONG).show();
        } else if (v == toastButton) {
            // The button hides itself at once. A dialog created later leaves it out, because the
            // flag then reads 1.
            toastButton.setVisibility(View.GONE);
            CoreData.getInstance().getGameData(getContext()).setDebug(1);
        } else if (v == closeButton) {
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 20 dp is converted to pixels for this device's density and used on all four sides.
        int padding = (int) DeviceUtils.dpToPx(getContext(), 20);
        layout.setPadding(padding, padding, padding, padding);

        registerButton = new Button(this.getContext());
        registerButton.setText("上报注册");
        registerButton.setOnClickListener(this);
        layout.addView(registerButton);

        payButton = new Button(this.getContext());
        payButton.setText("上报付费");
        payButton.setOnClickListener(this);
        layout.addView(payButton);

        TextView tv = new TextView(this.getContext());
        // A 60 dp single-line separator between the reporting buttons and the rest.
        tv.setHeight((int) DeviceUtils.dpToPx(getContext(), 60));
        tv.setText("----------------");
        tv.setGravity(Gravity.CENTER);
        tv.setLines(1);
        tv.setMaxLines(1);
        layout.addView(tv);

        // The toast button is only added while the stored debug flag is anything other than 1.
        if (1 != CoreData.getInstance().getGameData(getContext()).getDebug()) {
            toastButton = new Button(this.getContext());
            toastButton.setText("toast");
            toastButton.setOnClickListener(this);
            layout.addView(toastButton);
        }

        closeButton = new Button(this.getContext());
        closeButton.setText("关闭");
        closeButton.setOnClickListener(this);
        layout.addView(closeButton);

        TextView textView = createInfoView(Color.RED);
        textView.setText(String.format("dev：%s", GameCore.getSDKDev(getContext())));
        // This top gap is 12 raw pixels, not dp, unlike the other spacing.
        textView.setPadding(0, 12, 0, 0);
        layout.addView(textView);

        textView = createInfoView(Color.GREEN);
        textView.setText(String.format("imei：%s", DeviceUtils.getDeviceId(getContext())));
        layout.addView(textView);

        textView = createInfoView(Color.BLUE);
        // The OAID is read from the shared preferences file "link_prefs", key "dev_oaid", with an
        // empty string when absent.
        textView.setText(String.format("oaid：%s", DeviceUtils.getSharedPreferenceValue(getContext(), "link_prefs", "dev_oaid", "")));
        layout.addView(textView);

        textView = createInfoView(Color.YELLOW);
        textView.setText(String.format("refer：%s", GameCore.getRefer(getContext())));
        layout.addView(textView);

        // Any Throwable from k.a, including the class being absent at runtime, is caught, and the
        // tt-did line is then simply left out.
        try {
            String did = k.a(getContext());
            textView = createInfoView(Color.MAGENTA);
            textView.setText(String.format("tt-did：%s", did));
            layout.addView(textView);
        } catch (Throwable t) {
        }

        // The layout is wrapped in a ScrollView so every line stays reachable when the content is
        // taller than the screen.
        ScrollView scrollView = new ScrollView(this.getContext());
        scrollView.addView(layout);

        setContentView(scrollView);
        // Outside touches and the back key are both disabled, so within the dialog only the close
        // button dismisses it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }
}
