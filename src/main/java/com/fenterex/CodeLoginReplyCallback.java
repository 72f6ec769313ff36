/*
 * Handles the reply to a code login. If the JSON "code" field is missing or is not 0, it clears
 * the typed code, shakes the activity's content container and shows the reply's "msg" text. A
 * reply with code 0 is left alone here, and a reply that is not valid JSON only prints a stack
 * trace.
 */
package com.fenterex;

import android.view.animation.Animation;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.views.weidgets.CodeEditView;

import org.json.JSONException;
import org.json.JSONObject;

final class CodeLoginReplyCallback implements Callback {
    
    final LoginPanel presenter;
    final CodeEditView codeView;
    final TextView msgView;
    
    CodeLoginReplyCallback(LoginPanel presenter, CodeEditView codeView, TextView msgView) {
        this.presenter = presenter;
        this.codeView = codeView;
        this.msgView = msgView;
    }
    
    @Override
    public final void callback(String resStr) {
        JSONObject resJson;
        try {
            resJson = new JSONObject(resStr);
           if(resJson.optInt("code",-1) !=0){
               // 出错时清空输入
               codeView.clear();
               // The shake animation is created on the first failure and stored on the presenter,
               // so later failures reuse it.
               if (this.presenter.shakeAnimation == null) {
                   this.presenter.shakeAnimation = new ShakeAnimation();
               }
               this.presenter.activity
                       .contentContainer.startAnimation(this.presenter.shakeAnimation);

               this.msgView.setText(resJson.optString("msg"));
           }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
