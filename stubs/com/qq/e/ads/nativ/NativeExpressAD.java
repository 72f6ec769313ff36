// Stand-in for GDT's NativeExpressAD (com.qq.e): loadAD answers at once, on the main looper, with one ad view.
package com.qq.e.ads.nativ;

import adstubs.Placeholder;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);
        void onRenderFail(NativeExpressADView view);
        void onRenderSuccess(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
        void onADClicked(NativeExpressADView view);
        void onADClosed(NativeExpressADView view);
        void onADLeftApplication(NativeExpressADView view);
        void onADOpenOverlay(NativeExpressADView view);
        void onADCloseOverlay(NativeExpressADView view);
        void onNoAD(AdError error);
    }

    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The count is ignored: the list always holds one view, while GDT returns up to count ads.
     */
    public void loadAD(int count) {
        List<NativeExpressADView> views = new ArrayList<>();
        views.add(new NativeExpressADView(context, listener));
        Placeholder.MAIN.post(() -> listener.onADLoaded(views));
    }
}
