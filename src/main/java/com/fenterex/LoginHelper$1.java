package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;

import org.json.JSONObject;

final class LoginHelper$1 implements Callback {
  final SmsCodePresenter loginHelper;

  final String phone;

  LoginHelper$1(SmsCodePresenter helper, String phone) {
    this.loginHelper = helper;
    this.phone = phone;
  }

  @Override
  public final void callback(String response) {
    try {
      JSONObject json = new JSONObject(response);
      // A missing code defaults to -1, so only an explicit 0 counts as success.
      if (json.optInt("code", -1) == 0) {
        SmsCodePresenter.setPhone(this.loginHelper, this.phone);
        SmsCodePresenter.getActivity(this.loginHelper).setPhone(this.phone);
        SmsCodePresenter.getActivity(this.loginHelper).switchPage(6, 1);
        return;
      } 
      ToastUtil.mctoast(SmsCodePresenter.getActivity(this.loginHelper), json.getString("msg"), 0L);
      return;
    } catch (Exception e) {
      ToastUtil.mctoast(SmsCodePresenter.getActivity(this.loginHelper), e.getMessage(), 0L);
      return;
    } 
  }
}
