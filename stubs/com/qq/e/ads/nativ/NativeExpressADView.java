// Stand-in for GDT's NativeExpressADView (com.qq.e): render() puts the placeholder in this view.
package com.qq.e.ads.nativ;

import adstubs.Placeholder;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        removeAllViews();
        addView(Placeholder.view(Placeholder.GDT, getContext(), () -> listener.onADExposure(this),
                () -> listener.onADClicked(this), () -> listener.onADClosed(this)));
        // Success is reported before render returns, while GDT reports the render outcome later.
        listener.onRenderSuccess(this);
    }

    public AdData getBoundData() {
        return new AdData();
    }

    public void destroy() {
        removeAllViews();
    }
}
