/*
 * Builds a full-screen dialog in code, with a row of two equal-width tabs above a ProgressWebView
 * that fills the rest of the height. onCreate creates the views, keeps the web view in a field and
 * loads the agreement address. Each tab's click listener reads that field to load its own address,
 * so the tabs only work once onCreate has run. Back walks the web view's history before it closes
 * the dialog.
 */
package com.jh.my.show.ad.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.UrlConfig;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.jh.ads.DeviceUtils;
import com.jh.ads.ResourceUtils;

/**
 * The user agreement and the privacy policy, one page at a time: the two tabs on top switch the
 * page and back closes the dialog.
 */
public final class ProtocolDialog extends Dialog {
    /**
     * Set once in onCreate and null before then, which is why onBackPressed checks it for null.
     */
    private ProgressWebView webView;

    public ProtocolDialog(Context context) {
        super(context, ResourceUtils.getResourceId(context, "style", "LSNoTitleActivityDialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabs = new LinearLayout(getContext());
        // Width 0 with weight 1 splits the row evenly between the two tabs, whatever the length of
        // their titles.
        tabs.addView(tab("用户协议", UrlConfig.agreementUrl), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.addView(tab("隐私政策", UrlConfig.privacyUrl), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(tabs);
        webView = new ProgressWebView(getContext(), null);
        // Height 0 with weight 1 gives the web view all the height left under the tab row.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (getWindow() != null) {
            // Stretches the dialog window to the whole screen; getWindow is checked because it can
            // return null.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A null address leaves the page blank rather than passing null to loadUrl.
        if (UrlConfig.agreementUrl != null) {
            webView.loadUrl(UrlConfig.agreementUrl);
        }
    }

    private TextView tab(String title, final String url) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setTextColor(Color.BLACK);
        tab.setGravity(Gravity.CENTER);
        // 12 dp turned into pixels for the screen density, e.g. 36 px at density 3.
        int padding = (int) DeviceUtils.dpToPx(getContext(), 12);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address was captured when this tab was built, so a later change to UrlConfig
                // does not reach an existing tab; a null address makes the tap do nothing.
                if (url != null) {
                    webView.loadUrl(url);
                }
            }
        });
        return tab;
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through pages opened inside the web view, and the dialog closes
        // only when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
