package com.fenterex;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class LoginView2$6 extends ClickableSpan {
    final LoginView2 owner;

    LoginView2$6(LoginView2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull View widget) {
        this.owner.presenter.openPage(1, LoginView2.getActivity(this.owner));
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(Color.parseColor("#8B8C8D"));
        ds.bgColor = Color.TRANSPARENT;
        ds.setUnderlineText(true);
    }
}
