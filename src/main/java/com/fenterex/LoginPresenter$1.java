package com.fenterex;

import android.view.animation.Animation;
import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.views.weidgets.CodeEditView;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginPresenter$1 implements Callback {
    
    final LoginPresenter presenter;
    final CodeEditView codeView;
    final TextView msgView;
    
    LoginPresenter$1(LoginPresenter presenter, CodeEditView codeView, TextView msgView) {
        this.presenter = presenter;
        this.codeView = codeView;
        this.msgView = msgView;
    }
    
    @Override
    public final void callback(String resStr) {
        JSONObject resJson;
        try {
            resJson = new JSONObject(resStr);
           // Any response whose code is not 0 counts as an error, including one lacking "code",
           // which defaults to -1.
           if(resJson.optInt("code",-1) !=0){
               // 出错时清空输入
               codeView.clearCode();
               // The animation is created on first error and reused afterwards.
               if (LoginPresenter.getAnimation(this.presenter) == null) {
                   LoginPresenter.setAnimation(this.presenter, new DeviceHelper());
               }
               LoginPresenter.getViewHolder(this.presenter)
                       .contentView.startAnimation((Animation) (Object) LoginPresenter.getAnimation(this.presenter));

               // Shows the server message, or an empty string when "msg" is absent.
               this.msgView.setText(resJson.optString("msg"));
           }
        } catch (JSONException e) {
            // An unparsable response is only logged. The code is not cleared and no message is
            // shown.
            e.printStackTrace();
        }
    }
}
