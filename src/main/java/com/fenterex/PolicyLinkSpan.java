/*
 * A clickable span for PhoneLoginView text: a tap asks the owner's presenter for protocol dialog 1
 * with the owner's check listener. It draws as grey, underlined text with no highlight.
 */
package com.fenterex;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class PolicyLinkSpan extends ClickableSpan {
    final PhoneLoginView owner;

    PolicyLinkSpan(PhoneLoginView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull View widget) {
        this.owner.presenter.showProtocolDialog(1, this.owner.checkListener);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Overrides the link colour the default ClickableSpan style would apply.
        ds.setColor(Color.parseColor("#8B8C8D"));
        ds.bgColor = Color.TRANSPARENT;
        ds.setUnderlineText(true);
    }
}
