/*
 * A progress dialog styled by "LSDialogStyle.Progress" whose content is the inflated
 * "ls_progress_dialog" layout, with its message TextView held in messageView. show() makes the
 * window unfocusable before showing it, hides system bars, then restores focusability, so that
 * order must hold.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ProgressDialog extends Dialog {
    TextView messageView;
    private Context context;
    public ProgressDialog(Context context) {
        this(context, ResourceUtil.getStyle(context,
                "LSDialogStyle.Progress"));
        this.context = context;
    }

    private ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are dropped; setContentView below
        // supplies match-parent (-1, -1) sizing.
        View view = inflater.inflate(ResourceUtil.getLayout(context, "ls_progress_dialog"), null);

        // Null until onCreate runs, or if the layout lacks this id.
        messageView = (TextView) view.findViewById(ResourceUtil.getId(context, "ls_tv_msg"));

        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void show() {
        WindowUtil.setNotFocusable(getWindow());

        super.show();

        WindowUtil.hideSystemBars(getWindow());

        WindowUtil.clearNotFocusable(getWindow());

    }

}
