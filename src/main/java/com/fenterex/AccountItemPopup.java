/*
 * Shows a drop-down list of stored accounts under an anchor view, opening or closing it on each
 * call to toggle. toggle reloads the accounts from AccountStore on every call, builds the popup
 * through buildPopup only the first time, and after that only shows or dismisses it. A choice
 * reaches the caller's OnAccountSelectListener either from a row click or from the
 * AccountListCallback handed to AccountListAdapter. The optional CheckBox is checked when the
 * popup is built and unchecked whenever it is dismissed.
 */
package com.fenterex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 账号选择弹窗
 */
public final class AccountItemPopup {

    /**
     * Must be an Activity, because buildPopup casts it to get a layout inflater.
     */
    private Context context;
    /**
     * Stays null until the first toggle that finds accounts, and is never reset, so later calls
     * reuse the same window.
     */
    private PopupWindow popupWindow;
    private List<UserInfo> accounts;
    private AccountListCallback accountCallback;
    /**
     * Gets the accounts list, the window and the callback when the popup is built.
     */
    private AccountListAdapter adapter;
    /**
     * Layout name for each row, passed through to AccountListAdapter.
     */
    private String rowLayoutName;

    /**
     * 账号选择回调
     */
    public interface OnAccountSelectListener {
        void onAccountSelected(String account, String password, long loginTime);
        void onOtherSelected();
    }

    public AccountItemPopup(Context context, String rowLayoutName) {
        this.context = context;
        this.rowLayoutName = rowLayoutName;
    }

    private void buildPopup(View anchor, final CheckBox checkBox, int maxHeight,
                            final OnAccountSelectListener listener) {
        for (int i = 0; i < accounts.size(); i++) {
            accounts.get(i).getAccount();
            accounts.get(i).getPassword();
        }
        // Marks the CheckBox as open while the popup is being built; the dismiss listener below
        // clears it again.
        if (checkBox != null) {
            checkBox.setChecked(true);
        }
        // The root of this layout must itself be a ListView, or the cast on the next line fails.
        View popupView = View.inflate(context,
                ResourceUtil.getLayoutId(context, "ls_listview_acc_more"), null);

        ListView listView = (ListView) popupView;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first fires the dismiss listener, which unchecks the CheckBox before
                // the caller hears of the choice.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                accounts.get(position).getAccount();
                accounts.get(position).getPassword();
                listener.onAccountSelected(accounts.get(position).getAccount(),
                                           accounts.get(position).getPassword(),
                                           accounts.get(position).getLoginTime());
            }
        });

        // Fewer than 3 accounts lets the list wrap its rows; 3 or more caps it at maxHeight dp, so
        // 5 accounts with maxHeight 150 get dpToPx(150) pixels.
        int height = (accounts.size() < 3) ? ViewGroup.LayoutParams.WRAP_CONTENT
                : DeviceHelper.dpToPx(context, maxHeight);

        // Width matches the anchor's width at build time, and the window takes focus.
        popupWindow = new PopupWindow(popupView, anchor.getWidth(), height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Keeps the CheckBox in step with the popup: however it closes, the box ends unchecked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
            }
        });

        // Lets the adapter report a choice in three forms: direct values, a Bundle with keys
        // "uname", "upwd" and "loginTime" (0 when that key is absent), or no arguments for the
        // "other" entry, which also closes the popup.
        accountCallback = new AccountListCallback() {
            @Override
            public void report(String account, String password, long loginTime) {
                listener.onAccountSelected(account, password, loginTime);
                popupWindow.update();
            }

            @Override
            public void report(Bundle bundle) {
                bundle.getString("uname");
                bundle.getString("upwd");
                listener.onAccountSelected(bundle.getString("uname"),
                                           bundle.getString("upwd"),
                                           bundle.getLong("loginTime", 0L));
            }

            @Override
            public void report() {
                listener.onOtherSelected();
                popupWindow.dismiss();
            }
        };

        adapter = new AccountListAdapter(context, popupWindow,
                ((Activity) context).getLayoutInflater(), accounts, rowLayoutName, accountCallback);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The checkBox, maxHeight and listener are captured only on the first call that builds the
     * popup, so values passed on later calls are ignored.
     */
    public final void toggle(View anchor, CheckBox checkBox, int maxHeight,
                             OnAccountSelectListener listener) {
        accounts = AccountStore.loadAccounts();
        // With no stored accounts nothing is built or shown.
        if (accounts == null || accounts.size() == 0) {
            return;
        }
        if (popupWindow == null) {
            buildPopup(anchor, checkBox, maxHeight, listener);
        }
        // Both branches below open the list directly under the anchor with no offset.
        if (!popupWindow.isShowing()) {
            if (checkBox != null) {
                checkBox.invalidate();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int[] loc = new int[2];
                anchor.getLocationInWindow(loc);
                popupWindow.showAsDropDown(anchor, 0, 0);
            } else {
                popupWindow.showAsDropDown(anchor);
            }
        } else {
            popupWindow.dismiss();
        }
    }
}
