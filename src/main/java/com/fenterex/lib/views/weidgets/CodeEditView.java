/*
 * Draws CODE_LENGTH boxes in a row and stacks a full-size EditText over them. The EditText has
 * transparent text, a transparent background and no cursor, so touches and typing reach it while
 * only the boxes show digits. After each change the watcher copies character i of the text into
 * box i, blanks the rest and passes the full text to the callback. clear empties the EditText and
 * so runs the same path.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A 4-digit code entry: one box per digit, drawn over by a transparent EditText that takes the
 * typing. The callback receives the whole text after each change.
 */
public class CodeEditView extends FrameLayout {
    /**
     * Sets both the number of boxes and the input length limit.
     */
    private static final int CODE_LENGTH = 4;

    private final EditText editText;
    private final TextView[] digitViews = new TextView[CODE_LENGTH];
    private InputEndCallback inputEndCallback;

    public interface InputEndCallback {
        void onInputEnd(String text);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixels per dp, used to turn the 1 dp stroke, the 4 dp corners and the 6 dp margins into
        // pixels.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView digitView = new TextView(context);
            digitView.setGravity(Gravity.CENTER);
            digitView.setTextColor(Color.parseColor("#333333"));
            digitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke((int) density, Color.parseColor("#8B8C8D"));
            box.setCornerRadius(4 * density);
            digitView.setBackground(box);
            // Width 0 with weight 1 gives each box an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // 6 dp on each side, so neighbouring boxes sit 12 dp apart.
            params.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
            row.addView(digitView, params);
            digitViews[i] = digitView;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter drops input past 4 characters, so no box index goes out of range; pasting
        // "123456" keeps "1234".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // With no long press, no selection or paste menu opens over the hidden text.
        editText.setLongClickable(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < CODE_LENGTH; i++) {
                    digitViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // The callback runs on every change, also for partial or empty text such as after
                // clear, so the receiver has to check the length itself.
                if (inputEndCallback != null) {
                    inputEndCallback.onInputEnd(s.toString());
                }
            }
        });
        // Added after the row so it lies on top and receives the touches.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputEndCallBack(InputEndCallback callback) {
        this.inputEndCallback = callback;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }
}
