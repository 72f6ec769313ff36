/*
 * Applies the server's order-creation reply. On code 0 it stores the trade URL and shows either
 * queued ORDER dialogs or a notice, opens the identity page when id_card is present, copies osn,
 * puid and order_sign onto the order, and logs the completed order. Any other code shows msg and
 * reports paySuccess(-1, msg). The tradeWindowShown flag it sets is read by the callback right
 * after parsing to decide whether the platform pay runs.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OrderResponseParser {

    public static void parseOrderResponse(Context context, String jsonString, LSOrder order) {
        try {
            JSONObject json = new JSONObject(jsonString);
            int code = json.getInt("code");
            String msg = json.getString("msg");

            if (code == 0) {
                // data is read as a string and parsed again, so it may arrive as embedded JSON
                // text.
                JSONObject data = new JSONObject(json.getString("data"));

                if (!data.isNull("trade_url")) {
                    UrlConfig.tradeUrl = data.getString("trade_url");

                    // An empty trade URL clears the flag, so the callback goes on to the platform
                    // pay.
                    if (UrlConfig.tradeUrl.equals("")) {
                        SdkState.tradeWindowShown = false;
                    } else {
                        if (!data.isNull("window")) {
                            JSONArray windowArray = data.getJSONArray("window");

                            // When the first window entry is non-empty, each entry becomes an
                            // ORDER dialog keyed by its index, and tradeWindowShown keeps its old
                            // value. For example, two entries give dialogs 0 and 1.
                            if (windowArray.length() > 0 && !TextUtils.isEmpty(windowArray.getString(0))) {
                                for (int i = 0; i < windowArray.length(); i++) {
                                    NoticeDialog3 dialog = DialogManager.getInstance()
                                            .obtainDialog(CoreData.getInstance().getContext(),
                                                    DialogManager.DialogType.ORDER, i, windowArray.getString(i));
                                    if (dialog != null) {
                                        dialog.markShowPending();
                                    }
                                }
                            } else {
                                // With no usable window entries, the trade URL is shown as a
                                // notice. The flag is set so the callback skips the platform pay.
                                DownloadHelper.showNotice(context, UrlConfig.tradeUrl);
                                SdkState.tradeWindowShown = true;
                            }
                        } else {
                            DownloadHelper.showNotice(context, UrlConfig.tradeUrl);
                            SdkState.tradeWindowShown = true;
                        }
                    }
                }

                // isNull is true both for a missing key and for a JSON null.
                if (!data.isNull("id_card")) {
                    String idCard = data.getString("id_card");
                    if (idCard != null && !idCard.equals("")) {
                        IntentLauncher.launchWebView(CoreData.getInstance().getContext(), "实名制认证",
                                UrlConfig.identity(data.getString("id_card")));
                    }
                }

                if (!data.isNull("osn")) {
                    // osn is also kept globally in UrlConfig, not only on the order.
                    UrlConfig.osn = data.getString("osn");
                    order.setDosn(UrlConfig.osn);
                }

                if (!data.isNull("puid")) {
                    order.setUid(data.getString("puid"));
                }

                if (!data.isNull("order_sign")) {
                    order.setGamesign(data.getString("order_sign"));
                }

                ActionLogImp.logCompleteOrder(context, (int) order.getDmoney());
            } else {
                // The toast shows for 1500 ms before the failure is reported.
                ToastUtil.mctoast(context, msg, 1500L);
                CoreData.getInstance().getListener().paySuccess(-1, msg);
            }
        } catch (Exception e) {
            // This catches JSON errors too, such as a missing code or msg key, and reports them as
            // a failed payment.
            e.printStackTrace();
            CoreData.getInstance().getListener().paySuccess(-1, "Abnormal order");
        }
    }
}
