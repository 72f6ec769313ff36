/*
 * Runtime-permission entry point: requestPermissions works out which of the given permissions the
 * app still lacks, then either reports success at once or hands the missing ones to a headless
 * PermissionFragment, which answers through PermissionCallback. The fragment is looked up under
 * the tag MENGYOU_PERMISSION and added only when absent, so repeated requests share one instance.
 * A lazily created singleton is also offered, though the static methods do not use it.
 */
package com.fenterex;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static PermissionHelper instance = null;

    private PermissionHelper() {
    }

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test stops two threads that both passed the first from each creating one.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }

        return instance;
    }

    private static PermissionFragment getPermissionFragment(Activity activity) {
        PermissionFragment permissionFragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag("MENGYOU_PERMISSION");
        if (permissionFragment == null) {
            permissionFragment = PermissionFragment.newInstance();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager.beginTransaction().add(permissionFragment, "MENGYOU_PERMISSION").commitAllowingStateLoss();
            // Runs the add immediately, so the fragment is attached before askPermissions is
            // called on it.
            fragmentManager.executePendingTransactions();
        }

        return permissionFragment;
    }

    public static void requestPermissions(@NonNull Activity activity, PermissionHelper.PermissionCallback permissionCallback, String... permissions) {
        // Below API 23, or when the app targets below it, permissions are granted at install time,
        // so success is reported without any checks.
        if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallback.onGranted();
            return;
        }

        List<String> deniedPermissions = new ArrayList<String>();
        String[] permissionArray = permissions;
        int total = permissions.length;

        int i = 0;
        String perm;
        for (; i < total; i++) {
            perm = permissionArray[i];
            // Only denied permissions are collected; e.g. asking for two where one is already
            // granted leaves a list of one.
            if (activity.checkPermission(perm, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(perm);
            }
        }

        if (deniedPermissions.size() == 0) {
            permissionCallback.onGranted();
        } else {
            // Only the still-denied subset is passed on, so the fragment never asks again for a
            // permission the app already holds.
            permissionArray = deniedPermissions.toArray(new String[0]);
            PermissionFragment permissionFragment = getPermissionFragment(activity);
            permissionFragment.askPermissions(permissionArray, permissionCallback);
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] permissions);
    }
}
