/*
 * Handles the reply to an SMS-code request. Code 0 stores the number in the presenter and the
 * activity, then moves to page 6 with transition 1. Any other reply shows a toast with its
 * message.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;

import org.json.JSONObject;

final class SmsCodeReplyCallback implements Callback {
  final SmsCodePresenter presenter;

  final String phone;

  SmsCodeReplyCallback(SmsCodePresenter presenter, String phone) {
    this.presenter = presenter;
    this.phone = phone;
  }

  @Override
  public final void callback(String response) {
    try {
      JSONObject json = new JSONObject(response);
      // A missing code defaults to -1, so only an explicit 0 counts as success.
      if (json.optInt("code", -1) == 0) {
        // The number is stored in both places: the presenter keeps the last number sent, and the
        // activity receives it through setPhone.
        SmsCodePresenter.setPhone(this.presenter, this.phone);
        SmsCodePresenter.getActivity(this.presenter).setPhone(this.phone);
        SmsCodePresenter.getActivity(this.presenter).switchPage(6, 1);
        return;
      } 
      // getString throws when "msg" is missing, so the catch below then shows the exception
      // message instead.
      ToastUtil.mctoast(SmsCodePresenter.getActivity(this.presenter), json.getString("msg"), 0L);
      return;
    } catch (Exception e) {
      // Also reached when the reply is not valid JSON.
      ToastUtil.mctoast(SmsCodePresenter.getActivity(this.presenter), e.getMessage(), 0L);
      return;
    } 
  }
}
