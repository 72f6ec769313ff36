/*
 * Binds the caller's list of UserInfo to drop-down rows, finding the row layout and its views by
 * resource name through ResourceUtil. A row's delete button opens a confirmation dialog, and
 * confirming removes the account from AccountStore and from the list, then either calls back or
 * refreshes the popup. The adapter keeps the caller's list object itself, so its removals are seen
 * by the caller too.
 */
package com.fenterex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the saved-account drop-down (AccountItemPopup): the account, its last login time when the
 * row layout has that label, and a delete button. A pick is handled by the list's item click.
 * Deleting (after a confirmation) removes the account from the stored list only; once fewer than
 * two are left there is nothing to switch to, and report() closes the drop-down.
 */
public final class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final PopupWindow popupWindow;
    private final LayoutInflater inflater;
    /**
     * Shrunk by delete(). It is the same instance the constructor was given.
     */
    private final List<UserInfo> accounts;
    /**
     * A layout resource name, resolved to an id on each inflate.
     */
    private final String rowLayoutName;
    private final AccountListCallback callback;

    public AccountListAdapter(Context context, PopupWindow popupWindow, LayoutInflater inflater,
                              List<UserInfo> accounts, String rowLayoutName, AccountListCallback callback) {
        this.context = context;
        this.popupWindow = popupWindow;
        this.inflater = inflater;
        this.accounts = accounts;
        this.rowLayoutName = rowLayoutName;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a delete every later row's id shifts down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row gets a new delete listener on each bind, so its button always targets the
        // account now at this position.
        if (row == null) {
            row = inflater.inflate(ResourceUtil.getLayoutId(context, rowLayoutName), parent, false);
        }
        final UserInfo account = accounts.get(position);
        ((TextView) row.findViewById(ResourceUtil.getId(context, "ls_tv_acc"))).setText(account.getAccount());
        TextView timeView = row.findViewById(ResourceUtil.getId(context, "ls_tv_last_login_time"));
        // The time label is optional, and a row layout without ls_tv_last_login_time simply shows
        // no time.
        if (timeView != null) {
            timeView.setText(AppInfo.formatTime(context, account.getLoginTime()));
        }
        row.findViewById(ResourceUtil.getId(context, "ls_iv_del")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(account);
            }
        });
        return row;
    }

    /**
     * Cancel has a null listener and only dismisses the dialog, so nothing is deleted.
     */
    private void confirmDelete(final UserInfo account) {
        new AlertDialog.Builder(context)
                .setMessage(ResourceUtil.getString(context, "ls_confirm_del_acc_tips"))
                .setNegativeButton(ResourceUtil.getString(context, "ls_cancel"), null)
                .setPositiveButton(ResourceUtil.getString(context, "ls_confirm_deletion"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(account);
                    }
                }).show();
    }

    private void delete(UserInfo account) {
        // The stored copy is removed first. The list removal then finds this exact instance,
        // because it was taken from this list.
        AccountStore.removeAccount(account.getAccount());
        accounts.remove(account);
        notifyDataSetChanged();
        // Example: with 3 accounts, one delete leaves 2, so the popup is updated. A second delete
        // leaves 1, so report() runs instead.
        if (accounts.size() < 2) {
            callback.report();
        } else {
            // Re-applies the showing popup's state after a row has gone.
            popupWindow.update();
        }
    }
}
