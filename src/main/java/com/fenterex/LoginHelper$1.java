package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;

import org.json.JSONObject;

final class LoginHelper$1 implements Callback {
  final LoginHelper loginHelper;

  final String phone;

  LoginHelper$1(LoginHelper helper, String phone) {
    this.loginHelper = helper;
    this.phone = phone;
  }

  @Override
  public final void callback(String response) {
    try {
      JSONObject json = new JSONObject(response);
      // A missing code defaults to -1, so only an explicit 0 counts as success.
      if (json.optInt("code", -1) == 0) {
        LoginHelper.saveAccount(this.loginHelper, this.phone);
        LoginHelper.getActivity(this.loginHelper).setPhone(this.phone);
        LoginHelper.getActivity(this.loginHelper).switchPage(6, 1);
        return;
      } 
      ToastUtil.mctoast(LoginHelper.getActivity(this.loginHelper), json.getString("msg"), 0L);
      return;
    } catch (Exception e) {
      ToastUtil.mctoast(LoginHelper.getActivity(this.loginHelper), e.getMessage(), 0L);
      return;
    } 
  }
}
