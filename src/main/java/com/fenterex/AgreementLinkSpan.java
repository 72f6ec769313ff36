/*
 * Makes a clickable span in the phone login page's agreement text. A tap asks the owner's
 * presenter to show protocol dialog 0, passing the owner's checkListener. The span is drawn grey
 * and underlined with a transparent background.
 */
package com.fenterex;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class AgreementLinkSpan extends ClickableSpan {
    final PhoneLoginView owner;

    AgreementLinkSpan(PhoneLoginView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(@NonNull View widget) {
        this.owner.presenter.showProtocolDialog(0, this.owner.checkListener);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(Color.parseColor("#8B8C8D"));
        ds.bgColor = Color.TRANSPARENT;
        ds.setUnderlineText(true);
    }
}
