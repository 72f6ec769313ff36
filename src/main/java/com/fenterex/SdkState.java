/*
 * Process-wide static flags shared by SDK components, read and written as plain fields with no
 * locking. getRefer prefers the common params' refer and otherwise looks one up through
 * ConfigReader.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;

import org.json.JSONObject;

public final class SdkState {
   public static boolean needIdCard = false;
   public static boolean noticeShowing = false;
   /**
    * Seconds since the epoch at class load, as text. For example, a load at 1234567890123 ms gives
    * "1234567890".
    */
   public static final String sessionId = "" + System.currentTimeMillis() / 1000L;
   public static boolean isFloatMenuShowing = false;
   public static boolean isOnLoginPage = false;
   public static boolean needBindPhone = false;
   public static boolean adsEnabled = true;
   public static boolean phoneForce = false;
   public static boolean idcardForce = false;
   public static int loginCount = 0;
   public static boolean choose;
   public static boolean refillLogin = false;
   @Nullable
   public static JSONObject extraData;
   /**
    * Starts true, so the payment callback skips the platform pay until a parse clears it.
    */
   public static boolean tradeWindowShown = true;
   public static boolean orderPending = false;

   public static String getRefer(@NonNull Context context) {
      String refer;
      // Falls back when the params are null or their refer is empty.
      if (GameCore.sdkCommonParams == null || TextUtils.isEmpty(GameCore.sdkCommonParams.refer)) {
         refer = ConfigReader.getString(context, GameData.get(context).getRefer());
      } else {
         refer = GameCore.sdkCommonParams.refer;
      }

      return refer;
   }
}
