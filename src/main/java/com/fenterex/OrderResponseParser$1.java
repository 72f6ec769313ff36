package com.fenterex;

import android.content.Context;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.platform.BasePlatform;

final class OrderResponseParser$1 implements Callback {
   final OrderResponseParser parser;
   final Context context;
   final LSOrder order;

   OrderResponseParser$1(OrderResponseParser parser, Context context, LSOrder order) {
      this.parser = parser;
      this.context = context;
      this.order = order;
   }

   public final void callback(String json) {
      // The response is handled first. The platform pay runs only when SdkState says no trade
      // window was shown.
      OrderResponseParser.parseOrderResponse(context, json, order);
      if(!SdkState.tradeWindowShown) {
         ((BasePlatform)GameCore.sdkapi).pay(this.context, this.order, json);
      }

   }
}
